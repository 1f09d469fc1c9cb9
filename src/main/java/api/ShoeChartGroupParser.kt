/*
 * Builds a ShoeChartGroup from one JSON object: the nested key object gives gender, consumer
 * groups and fit width, and each chart entry goes through ShoeChartRowParser, which shares this
 * receiver.
 */
package api

import app.fit.ShoeChartGroup
import app.fit.ShoeChartGroupKey
import app.json.getStringOrNull
import app.json.mapObjects
import app.json.toStringList
import org.json.JSONArray
import org.json.JSONObject

internal class ShoeChartGroupParser(private val receiver: EvnoTroApi) :
        (JSONObject) -> ShoeChartGroup {
    override operator fun invoke(obj: JSONObject): ShoeChartGroup {
        // org.json throws if key or its gender is missing, while absent consumer_groups or chart
        // arrays become empty lists.
        val keyObj = obj.getJSONObject("key")
        return ShoeChartGroup(
                ShoeChartGroupKey(
                        keyObj.getString("gender"),
                        keyObj.optJSONArray("consumer_groups")?.toStringList() ?: emptyList(),
                        keyObj.getStringOrNull("fit_width")
                ),
                ArrayList(mapObjects(obj.optJSONArray("chart") ?: JSONArray(), ShoeChartRowParser(this.receiver)))
        )
    }
}
