/*
 * Replaces the manager's lap records with the loaded list, discarding any existing entries.
 */
package com.welsario.greenbox

internal suspend fun applyLoadedLapData(manager: LapManager, loadedLaps: List<LapData>) {
    manager._lapDataRecords.value = loadedLaps
}
