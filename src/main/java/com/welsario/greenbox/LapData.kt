/*
 * Holds one recorded lap, with its timing, three telemetry series, and optional details,
 * parameters and share code.
 */
package com.welsario.greenbox

import java.io.Serializable
import java.util.Date
import java.util.UUID

/**
 * Only lap, startTime, time and the three telemetry lists are required; id gets a fresh random
 * UUID unless given.
 */
data class LapData(
    val id: UUID = UUID.randomUUID(),
    val lap: Int,
    val startTime: Date,
    val time: Double,
    val telemetry_v: List<DataPoint>,
    val telemetry_a: List<DataPoint>,
    val telemetry_w: List<DataPoint>,
    val featured: Boolean = false,
    val detail: LapDetail? = null,
    val parameters: LapParameters? = null,
    val shareCode: String? = null
): Serializable
