package com.welsario.greenbox

import android.content.Context
import android.content.SharedPreferences

/**
 * PINs are stored under the device name as the key, in the same file as the lastConnectedDevice
 * entry.
 */
class PinStorage(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("PinStorage", Context.MODE_PRIVATE)

    fun savePin(deviceName: String, pin: String) {
        // apply() writes to disk asynchronously, but the value can be read back immediately.
        sharedPreferences.edit().putString(deviceName, pin).apply()
    }

    fun getPin(deviceName: String): String? {
        // Returns null when no PIN was saved for this device.
        return sharedPreferences.getString(deviceName, null)
    }

    fun removePin(deviceName: String) {
        sharedPreferences.edit().remove(deviceName).apply()
    }

    /**
     * Guarda el nombre del último dispositivo conectado.
     */
    fun saveLastConnectedDevice(deviceName: String) {
        sharedPreferences.edit().putString("lastConnectedDevice", deviceName).apply()
    }

    /**
     * Recupera el nombre del último dispositivo conectado.
     * Puede retornar null si no existe.
     */
    fun getLastConnectedDevice(): String? {
        return sharedPreferences.getString("lastConnectedDevice", null)
    }

    /**
     * Borra el registro del último dispositivo conectado.
     */
    fun clearLastConnectedDevice() {
        sharedPreferences.edit().remove("lastConnectedDevice").apply()
    }

}
