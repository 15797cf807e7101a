/*
 * Makes Gson write UUIDs as their standard string form and read them back from JSON strings.
 */
package com.welsario.greenbox

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.UUID

class UUIDAdapter : JsonSerializer<UUID>, JsonDeserializer<UUID> {

    // Serializa un UUID a una cadena
    override fun serialize(src: UUID?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src.toString())
    }

    // Deserializa una cadena a un UUID
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UUID {
        // A malformed string makes UUID.fromString throw IllegalArgumentException, which
        // propagates out of Gson parsing.
        return UUID.fromString(json?.asString)
    }
}
