/*
 * A bound service that creates one BLEConnect and one BleScan in onCreate and hands them to
 * in-process clients through LocalBinder. Every binding client shares those two objects while the
 * service lives.
 */
package com.welsario.greenbox

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Holds the scanner and the sensor connection while it lives, so that they outlast the
 * Connection page. ConnectionFragment starts and binds it; MainAppActivity stops it at logout.
 */
class BleService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): BleService = this@BleService
    }

    private val binder = LocalBinder()
    lateinit var bleConnect: BLEConnect
    lateinit var bleScan: BleScan

    override fun onCreate() {
        super.onCreate()
        bleConnect = BLEConnect(this)
        bleScan = BleScan(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Stops scanning and disconnects as the user would, which also cancels any pending reconnect.
     */
    override fun onDestroy() {
        bleScan.stopPeriodicScan()
        bleConnect.disconnect(true)
        super.onDestroy()
    }
}
