/*
 * Describes who drove a lap, where, in which lane and which car.
 */
package com.welsario.greenbox

import java.io.Serializable

data class LapDetail(
    val driver: String,
    val circuit: String,
    val lane: Int,
    val car: String
): Serializable
