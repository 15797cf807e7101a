package com.welsario.greenbox

import kotlin.collections.emptyList

// Save empty list to file to reset storage
internal fun LapManager.resetLapDataSaveAction() {
    // Only the file is emptied, and the in-memory records stay as they are.
    repository.saveLapDataToFile(emptyList())
}
