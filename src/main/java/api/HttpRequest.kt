package api

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL

/**
 * One blocking HTTP call. An error status throws [HttpException] with the status and the error
 * body; a failed connection throws [NetworkException], a malformed URL [InvalidUrlException].
 */
internal object HttpRequest {
    fun request(
        url: String,
        body: String?,
        method: String,
        accessToken: String?,
        headers: Map<String, String>,
    ): String {
        val connection = try {
            URL(url).openConnection() as HttpURLConnection
        } catch (e: MalformedURLException) {
            throw InvalidUrlException(url)
        }
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                connection.requestMethod = method
            } catch (e: ProtocolException) {
                // The JVM's HttpURLConnection knows no PATCH (Android's does): send it as a POST
                // that names the method.
                connection.requestMethod = "POST"
                connection.setRequestProperty("X-HTTP-Method-Override", method)
            }
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept", "application/json")
            if (accessToken != null) connection.setRequestProperty("Authorization", "Bearer $accessToken")
            for ((name, value) in headers) connection.setRequestProperty(name, value)
            // A GET carries no body.
            if (body != null && method != "GET") {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val status = connection.responseCode
            if (status >= 400) {
                throw HttpException(status, connection.errorStream?.bufferedReader()?.use { it.readText() })
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            throw NetworkException(e)
        } finally {
            connection.disconnect()
        }
    }
}
