/*
 * Runs two independent kinds of BLE scan, timed on a main-looper handler: a periodic one that
 * reports advertised names appearing and disappearing, and a one-shot one that waits for one name.
 * The periodic scan keeps two sets. reportedNames holds names already passed to onFound, and
 * namesSeenThisPeriod is compared against it and cleared at each period's end. Each start first
 * stops an earlier scan of the same kind, so at most one of each runs.
 */
package com.welsario.greenbox

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * BLE scans on the adapter's BluetoothLeScanner. The periodic scan runs in periods of
 * SCAN_PERIOD: a name seen in a period is reported once when first seen, and a reported name that
 * a whole period did not see is reported as lost.
 */
@SuppressLint("MissingPermission")
class BleScan(context: Context) {

    companion object {
        private const val TAG = "BleScan"
        private const val SCAN_PERIOD = 5000L
    }

    private val bluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val handler = Handler(Looper.getMainLooper())

    private var periodicCallback: ScanCallback? = null
    private var periodRunnable: Runnable? = null
    private val reportedNames = mutableSetOf<String>()
    private val namesSeenThisPeriod = mutableSetOf<String>()
    private var deviceScanCallback: ScanCallback? = null

    fun startPeriodicScan(onFound: (String) -> Unit, onLost: (String) -> Unit, onFailed: (Int) -> Unit) {
        stopPeriodicScan()
        // Without an adapter or scanner nothing starts, and none of the callbacks is ever called.
        val scanner = bluetoothAdapter?.bluetoothLeScanner ?: return
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Results without an advertised name are skipped, so devices are tracked by name
                // alone.
                val name = result.scanRecord?.deviceName ?: return
                namesSeenThisPeriod.add(name)
                // add returns false for a name already reported, so onFound fires once per name
                // until it is lost.
                if (reportedNames.add(name)) onFound(name)
            }

            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG, "Scan failed: $errorCode")
                onFailed(errorCode)
            }
        }
        val runnable = object : Runnable {
            override fun run() {
                scanner.stopScan(callback)
                // Example: reported {A, B} and seen {A} give lost {B}. B is reported lost and
                // removed, so if B advertises later it is found again. Restarting the scan begins
                // the next period.
                val lost = reportedNames - namesSeenThisPeriod
                reportedNames.removeAll(lost)
                namesSeenThisPeriod.clear()
                lost.forEach(onLost)
                scanner.startScan(callback)
                handler.postDelayed(this, SCAN_PERIOD)
            }
        }
        periodicCallback = callback
        periodRunnable = runnable
        scanner.startScan(callback)
        handler.postDelayed(runnable, SCAN_PERIOD)
    }

    fun stopPeriodicScan() {
        periodRunnable?.let { handler.removeCallbacks(it) }
        periodicCallback?.let { bluetoothAdapter?.bluetoothLeScanner?.stopScan(it) }
        periodRunnable = null
        periodicCallback = null
        reportedNames.clear()
        namesSeenThisPeriod.clear()
    }

    /**
     * Scans until a device advertising this name is seen, then stops and hands the device over.
     */
    fun startScanForDevice(name: String, onFound: (BluetoothDevice) -> Unit) {
        val scanner = bluetoothAdapter?.bluetoothLeScanner ?: return
        deviceScanCallback?.let { scanner.stopScan(it) }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // The identity check drops results that reach a callback already replaced or
                // stopped, so onFound runs at most once per call.
                if (result.scanRecord?.deviceName != name || deviceScanCallback !== this) return
                scanner.stopScan(this)
                deviceScanCallback = null
                onFound(result.device)
            }

            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG, "Scan for $name failed: $errorCode")
                deviceScanCallback = null
            }
        }
        deviceScanCallback = callback
        scanner.startScan(callback)
    }
}
