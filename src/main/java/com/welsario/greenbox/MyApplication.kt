/*
 * Wraps the existing default uncaught-exception handler in CustomExceptionHandler at startup; if
 * no handler exists, nothing is installed.
 */
package com.welsario.greenbox

import android.app.Application
import android.util.Log

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler() ?: return
        Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler(defaultHandler))
        Log.d("MyApplication", "Custom exception handler set")
    }
}
