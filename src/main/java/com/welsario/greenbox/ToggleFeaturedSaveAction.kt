package com.welsario.greenbox

// Save the entire list so the featured status is persisted
internal fun LapManager.toggleFeaturedSaveAction(updatedLaps: List<LapData>) {
    // The caller supplies every lap, not just the toggled one.
    repository.saveLapDataToFile(updatedLaps)
}
