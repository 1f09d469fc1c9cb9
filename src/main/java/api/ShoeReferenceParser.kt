/*
 * Maps one JSON object to a ShoeReference from id, brand_id and size_ref_id; org.json throws when
 * either of the last two is missing.
 */
package api

import app.fit.ShoeReference
import app.json.getStringOrNull
import org.json.JSONObject

internal class ShoeReferenceParser(private val receiver: EvnoTroApi) :
        (JSONObject) -> ShoeReference {
    override operator fun invoke(obj: JSONObject): ShoeReference {
        return ShoeReference(obj.getStringOrNull("id"), obj.getInt("brand_id"), obj.getString("size_ref_id"))
    }
}
