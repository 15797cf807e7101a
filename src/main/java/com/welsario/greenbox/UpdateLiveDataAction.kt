package com.welsario.greenbox

/**
 * Updates the live data history with new data points
 */
internal fun LapManager.updateLiveDataAction(dataPoint_v: DataPoint, dataPoint_a: DataPoint, dataPoint_w: DataPoint) {
    // Add the new data points to the history, keeping only the most recent 1000 points
    _dataHistory_v.value = (_dataHistory_v.value ?: emptyList()).plus(dataPoint_v).takeLast(1000)
    // Each series trims to its newest 1000 points on its own, and a null history starts empty.
    _dataHistory_a.value = (_dataHistory_a.value ?: emptyList()).plus(dataPoint_a).takeLast(1000)
    _dataHistory_w.value = (_dataHistory_w.value ?: emptyList()).plus(dataPoint_w).takeLast(1000)
}
