/*
 * Drives one GATT link through a fixed chain of callbacks: connectToDevice opens it, service
 * discovery subscribes to the PIN characteristic, that descriptor write sends a PIN, and the PIN
 * notification either subscribes to samples or asks for another PIN. The completed sample
 * descriptor write then marks the link connected and reports success. The fields below describe
 * only the current attempt and are shared by all these callbacks. A link lost after success, or
 * during a reconnection, is retried every two seconds under the last device name in PinStorage
 * until an attempt finishes or the user disconnects.
 */
package com.welsario.greenbox

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * GATT connection to a track sensor. After the services are discovered the app subscribes to the
 * PIN characteristic and writes the PIN (the stored one, else the listener's); the sensor answers
 * ACCEPTED or REFUSED on it. Once accepted, each notification of the sample characteristic is one
 * sample for LapManager.
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
class BLEConnect(private val context: Context) {

    companion object {
        private const val TAG = "BLEConnect"
        /** The sensor's one service. */
        val SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        /** Written with the PIN as UTF-8 text; notifies one byte, ACCEPTED or REFUSED. */
        val PIN_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        /** Notifies a sample: millis (int64), voltage, current, power (float32), little-endian. */
        val SAMPLE_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        /** Client Characteristic Configuration descriptor, written to subscribe. */
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * The one-byte answer on the PIN characteristic: any first byte other than PIN_ACCEPTED,
         * and also an empty value, counts as refused in onCharacteristicChanged.
         */
        const val PIN_ACCEPTED: Byte = 1
        const val PIN_REFUSED: Byte = 0
        /**
         * Milliseconds between a lost link and the next connection try, and also between failed
         * retries.
         */
        private const val RECONNECT_DELAY = 2000L
    }

    /**
     * Implemented by the UI to ask the user for a PIN. Each callback must be invoked with the PIN,
     * or with an empty string, which sendPin treats as a cancel that fails the attempt.
     */
    interface PinRequestListener {
        fun onPinRequired(device: BluetoothDevice, callback: (String) -> Unit)
        fun onInvalidPin(device: BluetoothDevice, callback: (String) -> Unit)
    }

    private val pinStorage = PinStorage(context)
    private val handler = Handler(Looper.getMainLooper())
    private var pinRequestListener: PinRequestListener? = null

    /**
     * Callbacks are acted on only for this exact object. It is nulled before any deliberate close,
     * so the resulting disconnect callback is ignored.
     */
    private var gatt: BluetoothGatt? = null
    private var device: BluetoothDevice? = null
    private var deviceName: String? = null
    /**
     * Kept after the attempt ends, so scheduleReconnect can hand it to the retry.
     */
    private var connectionCallback: ((Boolean, String?) -> Unit)? = null
    /**
     * True from connectToDevice until finishAttempt, so the callback fires once per attempt even
     * when two failure paths both reach finishAttempt.
     */
    private var attemptPending = false
    /**
     * The PIN last written, saved to PinStorage only once the sensor accepts it.
     */
    private var sentPin: String? = null
    /**
     * Set only once the sample subscription is written. It gates sample delivery and decides
     * between reconnecting and failing when the link drops.
     */
    private var connected = false
    private var reconnecting = false

    fun setPinRequestListener(listener: PinRequestListener?) {
        pinRequestListener = listener
    }

    fun isReconnecting(): Boolean = reconnecting

    /**
     * Closing the earlier GATT object first means its late callbacks no longer match this.gatt.
     * With autoConnect false, a failed connection arrives as onConnectionStateChange.
     */
    fun connectToDevice(device: BluetoothDevice, deviceName: String, callback: (Boolean, String?) -> Unit) {
        Log.d(TAG, "Connecting to $deviceName")
        gatt?.close()
        this.device = device
        this.deviceName = deviceName
        connectionCallback = callback
        attemptPending = true
        connected = false
        gatt = device.connectGatt(context, false, gattCallback)
    }

    /**
     * disconnect(true) is the user's: it also ends any reconnection.
     */
    fun disconnect(userInitiated: Boolean) {
        // Only a user disconnect cancels a posted reconnect. This handler posts nothing else, so
        // clearing all its messages drops just that.
        if (userInitiated) {
            reconnecting = false
            handler.removeCallbacksAndMessages(null)
        }
        connected = false
        val current = gatt ?: return
        // Cleared before disconnecting, so the disconnect callback fails the identity check in
        // onConnectionStateChange and neither reconnects nor reports a failure.
        gatt = null
        current.disconnect()
        current.close()
    }

    /**
     * Reports the outcome once per attempt, because a second call returns at the guard; either
     * outcome also ends a reconnection.
     */
    private fun finishAttempt(success: Boolean) {
        if (!attemptPending) return
        attemptPending = false
        reconnecting = false
        connectionCallback?.invoke(success, deviceName)
    }

    /**
     * The retry needs both a stored last device name and the BluetoothDevice of the lost link;
     * without either, reconnecting stops. The posted runnable checks the flag again, so a user
     * disconnect during the 2000 ms delay drops the retry.
     */
    private fun scheduleReconnect() {
        val lastDevice = pinStorage.getLastConnectedDevice()
        val device = device
        if (lastDevice == null || device == null) {
            reconnecting = false
            return
        }
        reconnecting = true
        val callback = connectionCallback ?: return
        handler.postDelayed({
            if (reconnecting) connectToDevice(device, lastDevice, callback)
        }, RECONNECT_DELAY)
    }

    /**
     * The CCCD write's completion in onDescriptorWrite is what moves the sequence on, so the PIN
     * and sample subscriptions are never in flight together.
     */
    private fun subscribe(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CCCD_UUID)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(descriptor)
    }

    /**
     * An empty PIN closes the link and fails the attempt; this.gatt is cleared first so the
     * closing link does not trigger a reconnect.
     */
    private fun sendPin(gatt: BluetoothGatt, pin: String) {
        if (pin.isEmpty()) {
            Log.d(TAG, "PIN entry cancelled")
            this.gatt = null
            gatt.disconnect()
            gatt.close()
            finishAttempt(false)
            return
        }
        val characteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(PIN_CHARACTERISTIC_UUID) ?: return
        sentPin = pin
        characteristic.value = pin.toByteArray(Charsets.UTF_8)
        gatt.writeCharacteristic(characteristic)
    }

    /**
     * Accepted: the PIN and this name as last device are stored, then samples are subscribed.
     * Refused: the stored PIN is dropped so a later attempt asks again, and the listener is asked
     * now; with no listener the attempt ends as cancelled.
     */
    private fun onPinAnswer(gatt: BluetoothGatt, accepted: Boolean) {
        val name = deviceName ?: return
        val device = device ?: return
        if (accepted) {
            pinStorage.savePin(name, sentPin ?: return)
            pinStorage.saveLastConnectedDevice(name)
            val samples = gatt.getService(SERVICE_UUID)?.getCharacteristic(SAMPLE_CHARACTERISTIC_UUID) ?: return
            subscribe(gatt, samples)
        } else {
            Log.w(TAG, "PIN refused by $name")
            pinStorage.removePin(name)
            val listener = pinRequestListener ?: return sendPin(gatt, "")
            listener.onInvalidPin(device) { pin -> sendPin(gatt, pin) }
        }
    }

    /**
     * A sample takes 20 bytes: an 8-byte millis count, then three 4-byte floats at offsets 8, 12
     * and 16. Shorter values are dropped and extra bytes are ignored.
     */
    private fun onSample(value: ByteArray) {
        if (value.size < 20) return
        val buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN)
        val millis = buffer.long
        val voltage = buffer.float.toDouble()
        val current = buffer.float.toDouble()
        val power = buffer.float.toDouble()
        LapManager.getInstance(context).processReceivedData(millis, voltage, current, power)
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Only success together with STATE_CONNECTED moves on; every other combination,
            // including a failed connect, is handled as the link being gone.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(TAG, "GATT connected, discovering services")
                gatt.discoverServices()
                return
            }
            gatt.close()
            if (gatt !== this@BLEConnect.gatt) return
            this@BLEConnect.gatt = null
            // A link that had been up, or a retry that failed, schedules another try; a first
            // connection that never got through reports failure instead.
            if (connected || reconnecting) {
                Log.w(TAG, "Link lost, reconnecting")
                connected = false
                scheduleReconnect()
            } else {
                finishAttempt(false)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val pinCharacteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(PIN_CHARACTERISTIC_UUID)
            // A missing service or PIN characteristic ends the attempt. disconnect(false) clears
            // this.gatt first, so the later disconnect callback adds no second report.
            if (status != BluetoothGatt.GATT_SUCCESS || pinCharacteristic == null) {
                Log.e(TAG, "Sensor service not found")
                disconnect(false)
                finishAttempt(false)
                return
            }
            subscribe(gatt, pinCharacteristic)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            when (descriptor.characteristic.uuid) {
                PIN_CHARACTERISTIC_UUID -> {
                    // PIN subscription done. A PIN stored for this name is sent without asking;
                    // otherwise the listener is asked, and with no listener the attempt is
                    // cancelled.
                    val name = deviceName ?: return
                    val device = device ?: return
                    val storedPin = pinStorage.getPin(name)
                    when {
                        storedPin != null -> sendPin(gatt, storedPin)
                        pinRequestListener != null -> pinRequestListener?.onPinRequired(device) { pin -> sendPin(gatt, pin) }
                        else -> sendPin(gatt, "")
                    }
                }
                SAMPLE_CHARACTERISTIC_UUID -> {
                    Log.d(TAG, "Connected to $deviceName")
                    // The link counts as connected only now, after the PIN was accepted and
                    // samples were subscribed.
                    connected = true
                    finishAttempt(true)
                }
            }
        }

        // Before API 33 the value comes on the characteristic; from 33 on it is passed.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.value ?: return)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            when (characteristic.uuid) {
                PIN_CHARACTERISTIC_UUID -> onPinAnswer(gatt, value.firstOrNull() == PIN_ACCEPTED)
                // Samples that arrive before the sample subscription completes are ignored.
                SAMPLE_CHARACTERISTIC_UUID -> if (connected) onSample(value)
            }
        }
    }
}
