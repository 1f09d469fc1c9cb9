package app.token

import android.net.Uri

/**
 * Appends the non-null params to the given URL as query parameters.
 * If no param has a value, the base URL is returned unchanged.
 */
object UrlBuilder {

    fun buildUrl(
        baseAndPath: String,
        params: List<Pair<String, String?>>,
    ): String {
        // An empty list or all-null values return the input string without parsing it.
        if (params.isEmpty() || params.all { it.second == null }) return baseAndPath
        val builder = Uri.parse(baseAndPath).buildUpon()
        // Pairs with null values are skipped, so their keys never appear in the query.
        params.forEach { (key, value) ->
            if (value != null) builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }
}
