/*
 * Fetches one merchant's configuration with an HTTP GET and reduces it to a ScoreConfig that holds
 * only the markets list. The blocking network read and the JSON parse both run on the IO
 * dispatcher, and field extraction follows on the caller's context.
 */
package fetch

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.token.UrlBuilder.buildUrl

class ScoreConfigClient {
    suspend fun fetchScoreConfig(merchantId: String): ScoreConfig {
        // Form-encodes the id so that it fits one path segment; for example "a b/c" becomes
        // "a+b%2Fc".
        val encodedMerchantId = URLEncoder.encode(merchantId, "UTF-8")
        val url = "https://api.acme.example/v0/merchants/$encodedMerchantId/configs"
        val fetchUrl =
            buildUrl(
                url,
                listOf(
                    "tags" to "score"
                )
            )
        val json =
            withContext(Dispatchers.IO) {
                val connection = URL(fetchUrl).openConnection() as HttpURLConnection
                // Connect and read each time out after 5000 ms, raising an exception instead of
                // leaving the coroutine waiting.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Content-Type", "application/json")
                try {
                    // For an HTTP error status this read throws, so the error propagates out of
                    // fetchScoreConfig while finally still disconnects.
                    val stream = connection.inputStream
                    val response = stream.bufferedReader().use { it.readText() }
                    JSONObject(response)
                } finally {
                    connection.disconnect()
                }
            }
        // A missing or JSON-null key gives null; otherwise elements are read in order, so
        // ["SE","DE"] gives listOf("SE","DE") and [] gives an empty list.
        val markets =
            json.takeIf { it.has("SCORE_STORE_COMMUNICATION_MARKETS") && !it.isNull("SCORE_STORE_COMMUNICATION_MARKETS") }
                ?.getJSONArray("SCORE_STORE_COMMUNICATION_MARKETS")
                ?.let { array ->
                    (0 until array.length()).map { array.getString(it) }
                }
        return ScoreConfig(markets = markets)
    }
}
