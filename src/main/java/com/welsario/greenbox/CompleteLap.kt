package com.welsario.greenbox

import android.util.Log
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun completeLap(manager: LapManager, time: Date) {
    try {
        // A missing lap start throws and is reported through the error log below
        val duration = (time.time - manager.lastLapTime!!.time) / 1000.0
        Log.d("LapManager", "Processing lap completion - Duration: $duration")

        // Create lap data
        val lapData = manager.createLapData(manager.lastLapTime!!, time, duration)

        // Update UI on main thread
        withContext(Dispatchers.Main) {
            // Update lap times list
            manager._lapTimes.value = (manager._lapTimes.value ?: emptyList()) + time

            // Update lap records with new lap data
            manager._lapDataRecords.value = (manager._lapDataRecords.value ?: emptyList()).toMutableList().apply {
                add(lapData)
            }

            // Announce lap time
            val isFastest = manager.isNewFastestLap(lapData)
            manager.announceLapTime(duration, isFastest)
        }

        // Save lap data in background
        withContext(Dispatchers.IO) {
            // Reads the records after the Main block, so the new lap is included.
            manager.repository.saveLapDataToFile(manager._lapDataRecords.value ?: emptyList())
        }

        // Reset lap state on main thread
        withContext(Dispatchers.Main) {
            // The next lap is timed from this lap's end, reset only after saving.
            manager.lastLapTime = time
            manager.voltageExceededStartTime = null
            manager.resetDataHistory()
            manager.maxVoltage = 3.5
        }

        Log.d("LapManager", "Lap completion processed successfully")
    } catch (e: Exception) {
        Log.e("LapManager", "Error processing lap completion: ${e.message}")
    } finally {
        // Cleared whether the lap completed or failed.
        manager.isProcessingLap = false
    }
}
