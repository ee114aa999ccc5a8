// Stand-in server (stubs/server, see README.md): JSON helpers and the seed data file.
package com.belnedex.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** A JSON object of the non-null pairs. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.filter { it.second != null }.associate { it.first to json(it.second) })

internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is List<*> -> JsonArray(value.map(::json))
    else -> JsonPrimitive(value.toString())
}

internal val JsonElement?.str: String? get() = (this as? JsonPrimitive)?.takeIf { it.isString }?.content
internal val JsonElement?.dbl: Double? get() = (this as? JsonPrimitive)?.doubleOrNull
internal val JsonElement?.int: Int? get() = (this as? JsonPrimitive)?.intOrNull
internal val JsonElement?.bool: Boolean? get() = (this as? JsonPrimitive)?.booleanOrNull

internal operator fun JsonObject.plus(more: Map<String, JsonElement>) = JsonObject(toMap() + more)

/** A place to stay, see or stop at; [json] holds every field the seed gives it. */
internal class Poi(val json: JsonObject) {
    val id = json["id"].str!!
    val name = json["name"].str
    val category = json["category"].str!!
    val lon = json["lon"].dbl!!
    val lat = json["lat"].dbl!!
    val at get() = Point(lon, lat)
}

internal class Place(val name: String, val at: Point)

/** Places, POIs and categories from seed.json. */
internal class Seed(val places: List<Place>, val pois: List<Poi>, val categories: JsonArray) {
    companion object {
        fun load(): Seed {
            val text = Seed::class.java.getResourceAsStream("/seed.json")!!.use { it.readBytes().decodeToString() }
            val root = Json.parseToJsonElement(text).jsonObject
            return Seed(
                root["places"]!!.jsonArray.map { p -> p.jsonObject.let { Place(it["name"].str!!, Point(it["lon"].dbl!!, it["lat"].dbl!!)) } },
                root["pois"]!!.jsonArray.map { Poi(it.jsonObject) },
                root["categories"]!!.jsonArray,
            )
        }
    }
}
