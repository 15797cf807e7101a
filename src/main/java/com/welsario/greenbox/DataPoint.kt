/*
 * A single numeric reading stamped with its time, with an id that defaults to a fresh random UUID.
 */
package com.welsario.greenbox

import java.io.Serializable
import java.util.Date
import java.util.UUID

data class DataPoint(
    val id: UUID = UUID.randomUUID(),
    val time: Date,
    val millis: Long,
    val value: Double
) : Serializable
