/*
 * Passes saving of lap data on to the manager's own save routine.
 */
package com.welsario.greenbox

internal suspend fun saveLapDataOnPause(manager: LapManager) {
    manager.saveLapDataToFile()
}
