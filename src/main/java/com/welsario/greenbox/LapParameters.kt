/*
 * Immutable record of one lap's voltage, timing, energy and current values, serializable as one
 * object.
 */
package com.welsario.greenbox

import java.io.Serializable

data class LapParameters(
    val maxVoltage: Double,
    val straightTime: Double,
    val brakeTime: Double,
    val mainStraightTime: Double,
    val energyConsumed: Double,
    val peakCurrent: Double,
    val averageCurrent: Double
) : Serializable
