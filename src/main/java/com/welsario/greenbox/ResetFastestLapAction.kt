package com.welsario.greenbox

/**
 * Resets the fastest lap state
 */
internal fun LapManager.resetFastestLapAction() {
    // The lap and its start time are always cleared together.
    _currentFastestLap.value = null
    _fastestLapStartTime.value = null
}
