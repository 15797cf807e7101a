/*
 * Publishes a lap as the current fastest, setting the lap before its start time.
 */
package com.welsario.greenbox

internal suspend fun publishFastestLapFirst(manager: LapManager, lapData: LapData) {
    manager._currentFastestLap.value = lapData
    manager._fastestLapStartTime.value = lapData.startTime
}
