/*
 * Wraps another uncaught-exception handler, so that every uncaught exception is first logged with
 * the thread's name and stack trace.
 */
package com.welsario.greenbox

import android.util.Log

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before, so the
 * usual crash handling still runs.
 */
class CustomExceptionHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CustomExceptionHandler", "Uncaught exception in thread ${thread.name}", throwable)
        // Runs after the log call, so the log line is written before whatever the wrapped handler
        // does.
        defaultHandler.uncaughtException(thread, throwable)
    }
}
