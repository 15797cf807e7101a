/*
 * Sets the fastest lap and then its start time, just as publishFastestLapFirst does.
 */
package com.welsario.greenbox

internal suspend fun publishFastestLapSecond(manager: LapManager, lapData: LapData) {
    manager._currentFastestLap.value = lapData
    manager._fastestLapStartTime.value = lapData.startTime
}
