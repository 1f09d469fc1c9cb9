/*
 * Stand-in for the score merchant config (GET api.acme.example/v0/merchants/{id}/configs?tags=…)
 * and the score translation files (GET modules.acme.example/translations/score/{widget|overlay}/
 * {language}.json). It answers from the merchants and texts it holds: a config carries the keys
 * of the tags asked for, a file is built from its language's texts; an unknown merchant or
 * language gets 404.
 */
package stubs

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

class ScoreBackend(server: StubServer) {

    /** Merchant id to the countries (lowercase codes) where in-store returns are told. */
    val storeMarkets = mutableMapOf("demo-shop" to listOf("de", "se"))

    /** File kind ("widget", "overlay") to language to texts, keyed by their dotted JSON path. */
    val texts = mutableMapOf(
        "widget" to mutableMapOf(
            "en" to mapOf(
                "returns.title" to "Return cost", "returns.order.title" to "Return cost for this order",
                "returns.free" to "No charge", "labels.discounted" to "Now", "labels.original" to "Before",
                "labels.hint" to "Tap for details",
            ),
            "de" to mapOf(
                "returns.title" to "Rücksendegebühr", "returns.order.title" to "Rücksendegebühr der Bestellung",
                "returns.free" to "Gratis", "labels.discounted" to "Jetzt", "labels.original" to "Vorher",
                "labels.hint" to "Für Details tippen",
            ),
        ),
        "overlay" to mutableMapOf(
            "en" to mapOf(
                "returns.title" to "About your return cost", "returns.order.fee" to "Return cost for this order",
                "returns.fee" to "Return cost", "returns.rate" to "Items you returned", "returns.in_store" to "Return in a store",
                "returns.next_return" to "Next return", "returns.free" to "No charge", "returns.always_free" to "Always no charge",
                "returns.consecutive_returns" to "Each later return",
                "returns.disclaimer" to "The fewer items you return, the lower your return cost.",
                "labels.discounted" to "Now", "labels.original" to "Before", "labels.telretra_logo" to "Acme logo",
                "actions.close" to "Close details",
            ),
            "de" to mapOf(
                "returns.title" to "Über deine Rücksendegebühr", "returns.order.fee" to "Rücksendegebühr der Bestellung",
                "returns.fee" to "Rücksendegebühr", "returns.rate" to "Zurückgeschickte Artikel",
                "returns.in_store" to "Rückgabe in der Filiale", "returns.next_return" to "Nächste Rücksendung",
                "returns.free" to "Gratis", "returns.always_free" to "Immer gratis",
                "returns.consecutive_returns" to "Jede spätere Rücksendung",
                "returns.disclaimer" to "Je weniger du zurückschickst, desto geringer die Gebühr.",
                "labels.discounted" to "Jetzt", "labels.original" to "Vorher", "labels.telretra_logo" to "Acme-Logo",
                "actions.close" to "Details schließen",
            ),
        ),
    )

    init {
        server.route("GET", "api\\.acme\\.example/v0/merchants/([^/]+)/configs") { call, match ->
            val markets = storeMarkets[URLDecoder.decode(match.groupValues[1], "UTF-8")]
                ?: return@route StubServer.Reply(404, "{\"error\":\"unknown merchant\"}")
            val config = JSONObject()
            if ("score" in call.query["tags"].orEmpty().split(",")) {
                config.put("SCORE_STORE_COMMUNICATION_MARKETS", JSONArray(markets))
            }
            StubServer.Reply(200, config.toString())
        }
        server.route("GET", "modules\\.acme\\.example/translations/score/(widget|overlay)/([^/]+)\\.json") { _, match ->
            val (kind, language) = match.destructured
            val held = texts.getValue(kind)[language]
                ?: return@route StubServer.Reply(404, "{\"error\":\"no $kind texts for $language\"}")
            StubServer.Reply(200, StubServer.nested(held).toString())
        }
    }
}
