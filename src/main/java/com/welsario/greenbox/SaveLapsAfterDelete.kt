package com.welsario.greenbox

internal suspend fun saveLapsAfterDelete(manager: LapManager, updatedLaps: List<LapData>) {
    // Writes the given list through the repository without changing the manager's lap records.
    manager.repository.saveLapDataToFile(updatedLaps)
}
