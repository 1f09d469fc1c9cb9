/*
 * Turns a persisted sizing-form JSONObject into a StoredForm in a single pass, keeping no state
 * between calls. Nested sections (measurements and the four size maps) are read with
 * optJSONObject, so an absent section yields null. Scalar fields go through the getStringOrNull
 * and getIntOrNull helpers.
 */
package app.sizing

import app.json.getIntOrNull
import app.json.getStringOrNull
import org.json.JSONObject

/**
 * Parses persisted sizing-form JSON into a typed structure.
 */

object StoredFormParser {
    fun parse(json: JSONObject): StoredForm = StoredForm(
        measurements = json.optJSONObject("measurements")?.let { obj ->
            StoredMeasurements(
                gender = obj.getStringOrNull("gender"),
                height = obj.getStringOrNull("height"),
                weight = obj.getStringOrNull("weight"),
                age = obj.getStringOrNull("age"),
            )
        },
        shoulderWidth = json.getStringOrNull("shoulder_width"),
        chestShape = json.getStringOrNull("chest_shape"),
        waistWidth = json.getStringOrNull("waist_width"),
        hipAndThighWidth = json.getStringOrNull("hip_and_thigh_width"),
        bodyProportions = json.getStringOrNull("body_proportions"),
        braSystem = json.getStringOrNull("bra_system"),
        bandSize = json.optJSONObject("band_size")?.let { obj ->
            buildMap {
                val keys = obj.keys()
                // Copies every key of band_size with its value read as a string; an empty JSON
                // object yields an empty map rather than null.
                while (keys.hasNext()) { val k = keys.next(); put(k, obj.getString(k)) }
            }
        },
        cupSize = json.optJSONObject("cup_size")?.let { obj ->
            buildMap {
                val keys = obj.keys()
                while (keys.hasNext()) { val k = keys.next(); put(k, obj.getString(k)) }
            }
        },
        garmentFit = json.optJSONObject("garment_fit")?.let { obj ->
            buildMap {
                val keys = obj.keys()
                // getInt throws JSONException for any value it cannot read as an int, so one bad
                // garment_fit entry fails the whole parse.
                while (keys.hasNext()) { val k = keys.next(); put(k, obj.getInt(k)) }
            }
        },
        garmentLength = json.optJSONObject("garment_length")?.let { obj ->
            buildMap {
                val keys = obj.keys()
                while (keys.hasNext()) { val k = keys.next(); put(k, obj.getInt(k)) }
            }
        },
        footWidth = json.getStringOrNull("foot_width"),
        shoeBrandId = json.getIntOrNull("shoe_brand_id"),
        shoeSizeRefId = json.getStringOrNull("shoe_size_ref_id"),
        shoeCategory = json.getStringOrNull("shoe_category"),
    )
}
