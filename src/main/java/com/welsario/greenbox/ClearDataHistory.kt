/*
 * Empties the manager's three data histories by assigning each one a new empty list.
 */
package com.welsario.greenbox

internal suspend fun clearDataHistory(manager: LapManager) {
    manager._dataHistory_v.value = emptyList()
    manager._dataHistory_a.value = emptyList()
    manager._dataHistory_w.value = emptyList()
}
