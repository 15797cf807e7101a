/*
 * Gson adapter that writes a Date as its epoch-millisecond number and reads that number back into
 * a Date.
 */
package com.welsario.greenbox

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class DateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src?.time)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Date {
        // A Kotlin-null element maps to Date(0), the epoch instant, instead of failing.
        return Date(json?.asLong ?: 0L)
    }
}
