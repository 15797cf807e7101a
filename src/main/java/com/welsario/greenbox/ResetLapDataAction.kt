package com.welsario.greenbox

import kotlin.collections.emptyList

/**
 * Resets the current lap data
 */
internal fun LapManager.resetLapDataAction() {
    // Clear in-memory data
    _lapDataRecords.value = emptyList()
    _lapTimes.value = emptyList()
    _currentLapTime.value = 0.0
    // firstLap and maxVoltage return to their starting values, with maxVoltage at 3.5.
    firstLap = true
    maxVoltage = 3.5
    // Reset threshold detection
    voltageExceededStartTime = null

    // Reset lap timer
    lastLapTime = null
    lastResetTime = null

    // Reset data history
    resetDataHistory()
}
