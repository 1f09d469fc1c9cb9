/*
 * Converts one brand JSON object into a FootwearBrand and can be passed anywhere a JSON-to-brand
 * function is expected.
 */
package api

import app.fit.FootwearBrand
import org.json.JSONObject

internal class FootwearBrandParser(
    private val evnoTroApi: EvnoTroApi
) : (JSONObject) -> FootwearBrand {

    /**
     * If a key is missing or its value has the wrong type, a JSONException is thrown.
     */
    override fun invoke(json: JSONObject): FootwearBrand =
        FootwearBrand(
            id = json.getInt("id"),
            name = json.getString("name")
        )
}
