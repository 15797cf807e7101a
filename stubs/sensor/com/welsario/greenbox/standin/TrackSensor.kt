// Stand-in for the Bluetooth LE track sensor (a device, so plain and not rebuilt), driven through
// Robolectric's Bluetooth shadows: it advertises its name to the app's scans, keeps its PIN,
// answers the app's PIN write by comparing it with its own, and sends samples once it accepted.
package com.welsario.greenbox.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.welsario.greenbox.BLEConnect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Shadows.shadowOf

class TrackSensor(val name: String, address: String, private val pin: String) {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    val device: BluetoothDevice = adapter.getRemoteDevice(address)
    private val handler = Handler(Looper.getMainLooper())
    private val pinCharacteristic = characteristic(BLEConnect.PIN_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY)
    private val sampleCharacteristic = characteristic(BLEConnect.SAMPLE_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY)
    private val service = BluetoothGattService(BLEConnect.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(pinCharacteristic)
        addCharacteristic(sampleCharacteristic)
    }
    private var advertising = false
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    /** True once the app sent the right PIN on the current link. */
    var pinAccepted = false
        private set
    /** Every PIN the app wrote, in order. */
    val receivedPins = mutableListOf<String>()

    init {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> acceptConnection(gatt) }
    }

    private val advertiseLoop = object : Runnable {
        override fun run() {
            if (!advertising) return
            // A Complete Local Name structure: length, type 0x09, the name.
            val nameBytes = name.toByteArray()
            val record = ScanRecord.parseFromBytes(byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes)
            val result = ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos())
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
                it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
            handler.postDelayed(this, 1000)
        }
    }

    fun switchOn() {
        advertising = true
        handler.post(advertiseLoop)
    }

    /** Stops advertising and drops the link, as a sensor losing power does. */
    fun switchOff() {
        advertising = false
        handler.removeCallbacks(advertiseLoop)
        dropLink()
    }

    fun dropLink() {
        gatt?.let { shadowOf(it).notifyDisconnection(device.address) }
        gatt = null
        pinAccepted = false
    }

    fun isConnected() = gatt?.let { shadowOf(it).isConnected } == true

    fun sendSample(millis: Long, voltage: Float, current: Float, power: Float) {
        if (!pinAccepted) return
        val bytes = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(millis).putFloat(voltage).putFloat(current).putFloat(power).array()
        notify(sampleCharacteristic, bytes)
    }

    private fun notify(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        val gatt = gatt ?: return
        characteristic.value = value
        // The app's callback gets samples and PIN replies here whether or not the app enabled
        // notifications through the descriptor; on a real BLE link, notifications arrive only
        // after the client enables them there.
        appCallback?.onCharacteristicChanged(gatt, characteristic, value)
    }

    private fun acceptConnection(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(pinCharacteristic)
        shadow.allowCharacteristicNotification(sampleCharacteristic)
        val app = shadow.gattCallback
        appCallback = app
        // The shadow hands every write to this callback; the sensor reads the PIN writes and
        // passes all else on to the app's callback.
        shadow.gattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
                app.onServicesDiscovered(gatt, status)

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
                app.onDescriptorWrite(gatt, descriptor, status)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                app.onCharacteristicWrite(gatt, characteristic, status)
                if (characteristic.uuid != BLEConnect.PIN_CHARACTERISTIC_UUID) return
                val written = characteristic.value.toString(Charsets.UTF_8)
                receivedPins.add(written)
                pinAccepted = written == pin
                handler.post {
                    notify(pinCharacteristic, byteArrayOf(if (pinAccepted) BLEConnect.PIN_ACCEPTED else BLEConnect.PIN_REFUSED))
                }
            }
        }
        this.gatt = gatt
        handler.post { shadow.notifyConnection(device.address) }
    }

    private fun characteristic(uuid: java.util.UUID, properties: Int) =
        BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            addDescriptor(BluetoothGattDescriptor(BLEConnect.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
        }
}
