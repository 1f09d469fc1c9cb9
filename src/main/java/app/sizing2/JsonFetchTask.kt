/*
 * Fetches a URL by GET and parses the body as one JSON object.
 */
package app.sizing2

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class JsonFetchTask(private val url: String) {
	suspend operator fun invoke(): JSONObject {
		val conn = URL(url).openConnection() as HttpURLConnection
		// Millisecond timeouts: five seconds to connect, five per read.
		conn.connectTimeout = 5000
		conn.readTimeout = 5000
		conn.requestMethod = "GET"
		try {
			val stream = conn.inputStream
			val txt = stream.bufferedReader().use { it.readText() }
			return JSONObject(txt)
		} finally {
			conn.disconnect()
		}
	}
}
