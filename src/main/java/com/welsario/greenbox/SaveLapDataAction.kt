package com.welsario.greenbox

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a complete lap data record
 */
internal suspend fun LapManager.saveLapDataAction(lapData: LapData) {
    // Any failure is logged and swallowed, so the lap may sit in memory without reaching the file.
    try {
        // Add lap details from preferences if available
        var updatedLapData = lapData

        // Read lap detail from SharedPreferences in a background thread
        withContext(Dispatchers.IO) {
            val sharedPreferences = context.getSharedPreferences("LapManagerPrefs", Context.MODE_PRIVATE)
            val driver = sharedPreferences.getString("driver", "") ?: ""
            val circuit = sharedPreferences.getString("circuit", "") ?: ""
            // Lane 0 is the default and counts as unset in the check below.
            val lane = sharedPreferences.getInt("lane", 0)
            val car = sharedPreferences.getString("car", "") ?: ""

            // Only create a LapDetail if at least one field is populated
            if (driver.isNotEmpty() || circuit.isNotEmpty() || lane != 0 || car.isNotEmpty()) {
                val lapDetail = LapDetail(driver, circuit, lane, car)
                updatedLapData = updatedLapData.copy(detail = lapDetail)
            }

            // Calculate comprehensive lap parameters
            val lapParameters = calculateLapParameters(
                updatedLapData.telemetry_v,
                updatedLapData.telemetry_a,
                updatedLapData.telemetry_w
            )

            // Update lap data with calculated parameters
            updatedLapData = updatedLapData.copy(parameters = lapParameters)
        }

        // Update in-memory storage on the main thread
        withContext(Dispatchers.Main) {
            // A null records value counts as empty, so the first lap starts a new list.
            val currentRecords = _lapDataRecords.value?.toMutableList() ?: mutableListOf()
            currentRecords.add(updatedLapData)
            // This publishes before the trim below, so observers may briefly see more than 1000
            // regular laps.
            _lapDataRecords.value = currentRecords

            // Keep only the most recent 1000 regular laps, plus all featured laps
            val regularLaps = currentRecords.filter { !it.featured }
            // Featured laps never count toward the limit and are never trimmed.
            if (regularLaps.size > 1000) {
                val featuredLaps = currentRecords.filter { it.featured }
                // After trimming, featured laps come first, followed by the newest 1000 regular
                // laps. For example, 1001 regular laps lose their oldest one.
                _lapDataRecords.value = featuredLaps + regularLaps.takeLast(1000)
            }
        }

        // Save updated records to persistent storage in a background thread
        withContext(Dispatchers.IO) {
            // Save to persistent storage
            repository.saveLapDataToFile(_lapDataRecords.value ?: emptyList())
        }
    } catch (e: Exception) {
        Log.e("LapManager", "Error saving lap data: ${e.message}")
    }
}
