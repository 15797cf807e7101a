/*
 * Builds a Gson instance with custom type adapters for UUID and Date values.
 */
package com.welsario.greenbox

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.UUID

fun createCustomGson(): Gson {
    val gsonBuilder = GsonBuilder()
        .registerTypeAdapter(UUID::class.java, UUIDAdapter())
        .registerTypeAdapter(Date::class.java, DateAdapter())

    return gsonBuilder.create()
}
