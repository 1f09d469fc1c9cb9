/*
 * Null-tolerant readers and list converters over org.json. The OrNull getters return null for a
 * missing key or a JSON null, but still throw JSONException when a present value cannot be read as
 * the requested type. The list helpers read every index from 0 to length - 1, in order.
 */
package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * A missing key or an explicit JSON null gives null.
 */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun JSONObject.getIntOrNull(key: String): Int? = if (isNull(key)) null else getInt(key)

fun JSONObject.getBooleanOrNull(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)

fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }

fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T): List<T> =
    (0 until length()).map { transform(getJSONObject(it)) }

// Same JVM signature as the extension above, hence its own JVM name.
@JvmName("mapArrayObjects")
fun <T> mapObjects(array: JSONArray, transform: (JSONObject) -> T): List<T> = array.mapObjects(transform)
