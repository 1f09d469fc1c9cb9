package app.token

import java.util.Base64
import java.util.Currency
import java.util.Locale

import org.json.JSONObject

/**
 * Decodes the base64 JSON payload embedded in a token.
 *
 * The token format is `header.payload.signature` (JWT-style). We only need
 * the middle section's JSON `data` object which carries the fee data.
 * Returns null on any parse failure.
 */
object TokenParser {

    fun parse(token: String): TokenData? {
        return try {
            val parts = token.split(".")
            if (parts.size < 2) return null

            // Convert URL-safe base64 to the standard alphabet and restore padding.
            var payload = parts[1].replace('-', '+').replace('_', '/')
            // Pads to a multiple of four, e.g. length 10 gets two "=" and length 12 gets none.
            val padding = (4 - payload.length % 4) % 4
            payload += "=".repeat(padding)

            val decodedBytes = Base64.getDecoder().decode(payload)
            val decoded = String(decodedBytes, Charsets.UTF_8)
            val json = JSONObject(decoded)
            val data = json.optJSONObject("data") ?: return null

            val itemRate = data.optDouble("item_return_rate", Double.NaN)
            val base = data.optInt("base_fee_amount", 0)
            val discounted = data.optInt("discounted_fee_amount", 0)
            // A missing currency falls back to euro. An unknown code throws and is caught below.
            val currency = Currency.getInstance(
                data.optString("fee_currency", "eur").uppercase(),
            )

            // A missing rate or a zero or missing base fee rejects the token. A zero discounted
            // fee is accepted.
            if (itemRate.isNaN() || base == 0) return null
            TokenData(itemRate, currency, base, discounted)
        } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
            // Any parse failure (bad base64, malformed JSON, unknown currency)
            // returns null.
            null
        }
    }
}
