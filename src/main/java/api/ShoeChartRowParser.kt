package api

import app.fit.ShoeChartRow
import org.json.JSONObject

/**
 * One row of a shoe chart: the same size in each system, as [EvnoTroApi.parseSizes] reads it.
 */
internal class ShoeChartRowParser(private val receiver: EvnoTroApi) : (JSONObject) -> ShoeChartRow {
    override operator fun invoke(p1: JSONObject): ShoeChartRow = EvnoTroApi.parseSizes(p1)
}
