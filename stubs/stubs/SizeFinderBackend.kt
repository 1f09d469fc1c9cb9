/*
 * Stand-in for the size-finder API (apiBaseUrl, https://api.acme.example): the product poll
 * (GET /v1/size-finder/{client}/poll), the merchant config (GET /v0/merchants/{id}/configs with
 * tags=size_finder), the size query (POST /v1/size-finder/query), the footwear brands and each
 * brand's charts (GET /v1/size-finder/footwear/brands[/{id}/charts]); and the finder's translation
 * files (GET modules.sizing.example/translations/size-finder/{widget|overlay}/{lang}.json and
 * …/account/data/{lang}.json). It answers from the products, merchants, charts and texts it holds:
 * a query's size is computed from the answers it carries against the product's size chart, and a
 * size_error names why nothing fits.
 */
package stubs

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import kotlin.math.roundToInt

class SizeFinderBackend(server: StubServer) {

    /** One size of an apparel chart: the largest body it fits. */
    class Fit(val size: String, val maxHeightCm: Int, val maxWeightKg: Int)

    /**
     * A product as the poll reports it. [charts] holds the apparel sizes by gender group ("men",
     * "women"), smallest first; footwear products are sized by [footwearSizes] (EU) instead.
     */
    class Product(
        val id: String, val sku: String, val flow: String, val gender: String, val consumerGroup: String,
        val category: String, val brand: String, val charts: Map<String, List<Fit>> = emptyMap(),
        val dimensions: Map<String, Map<String, String>> = emptyMap(), val footwearSizes: IntRange? = null,
    )

    private fun plain(vararg sizes: String) = sizes.associateWith { mapOf("generic" to it) }

    val products = mutableListOf(
        Product(
            "tee-01", "tee-01-blue", "tops", "unisex", "adults", "t-shirts", "Acme",
            mapOf(
                "men" to listOf(Fit("XS", 165, 58), Fit("S", 172, 66), Fit("M", 179, 76), Fit("L", 186, 88), Fit("XL", 193, 100), Fit("XXL", 200, 115)),
                "women" to listOf(Fit("XS", 158, 50), Fit("S", 165, 58), Fit("M", 172, 67), Fit("L", 178, 77), Fit("XL", 184, 88), Fit("XXL", 190, 100)),
            ),
            plain("XS", "S", "M", "L", "XL", "XXL"),
        ),
        Product(
            "dress-01", "dress-01-red", "full_body", "female", "adults", "dresses", "Acme",
            mapOf("women" to listOf(Fit("34", 160, 52), Fit("36", 166, 58), Fit("38", 171, 65), Fit("40", 176, 73), Fit("42", 181, 82))),
            plain("34", "36", "38", "40", "42"),
        ),
        Product(
            "jeans-01", "jeans-01-indigo", "bottoms", "male", "adults", "jeans", "Acme",
            mapOf("men" to listOf(Fit("W30/L32", 172, 68), Fit("W32/L32", 178, 78), Fit("W34/L34", 185, 90), Fit("W36/L34", 192, 104))),
            listOf("30" to "32", "32" to "32", "34" to "34", "36" to "34").associate { (w, l) -> "W$w/L$l" to mapOf("width" to w, "length" to l) },
        ),
        Product(
            "kids-tee-01", "kids-tee-01-green", "tops", "unisex", "kids", "t-shirts", "Acme",
            mapOf("men" to listOf(Fit("110", 115, 20), Fit("122", 127, 26), Fit("134", 139, 33), Fit("146", 151, 42), Fit("158", 163, 52))),
            plain("110", "122", "134", "146", "158"),
        ),
        Product("runner-01", "runner-01-grey", "footwear", "unisex", "adults", "running shoes", "Acme", footwearSizes = 36..47),
    )

    /** Age ranges of the consumer groups; an age outside the product's group has no size. */
    val ageRanges = mapOf("infants" to 1..5, "young" to 5..20, "kids" to 1..15, "adults" to 12..120)

    /** Merchant (client id) to its size-finder config keys. */
    val merchants = mutableMapOf<String, MutableMap<String, Any>>(
        "shop-sf" to mutableMapOf(
            "ACTIVE_VARIATIONS" to JSONArray(listOf("size_finder")),
            "SIZE_FINDER_ENABLE_YOUR_SIZE" to true,
            "SIZE_FINDER_ENABLE_EAGER_YOUR_SIZE" to false,
            "SIZE_FINDER_ENABLE_ACCOUNT" to true,
            "SIZE_FINDER_ENABLE_FOOTWEAR" to true,
            "SIZE_FINDER_PROMOTED_BRANDS" to JSONObject()
                .put("unisex", JSONArray(listOf("Peak", "Strider", "Urban")))
                .put("male", JSONArray(listOf("Strider", "Trail")))
                .put("female", JSONArray(listOf("Urban", "Nimbus"))),
            "BRAND_BACKGROUND_COLOR" to "#1F6F5C",
            "BRAND_TEXT_COLOR" to "#1F3A5F",
        ),
        "shop-apparel" to mutableMapOf(
            "ACTIVE_VARIATIONS" to JSONArray(listOf("size_finder")),
            "SIZE_FINDER_ENABLE_YOUR_SIZE" to true,
            "SIZE_FINDER_ENABLE_FOOTWEAR" to false,
        ),
    )

    /**
     * A footwear brand; [offsetMm] is how much longer (or shorter) its shoes run than the EU
     * standard, and [groups] its charts as (gender, consumer groups, fit width, EU sizes).
     */
    class Brand(val id: Int, val name: String, val offsetMm: Int, val groups: List<Triple<Pair<String, String?>, List<String>, IntRange>>)

    val brands = listOf(
        Brand(1, "Strider", 0, listOf(
            Triple("men" to "regular", listOf("adults"), 39..47), Triple("men" to "wide", listOf("adults"), 39..47),
            Triple("women" to null, listOf("adults"), 35..43), Triple("unisex" to null, listOf("kids"), 28..38),
        )),
        Brand(2, "Peak", -5, listOf(Triple("unisex" to null, listOf("adults"), 36..47))),
        Brand(3, "Urban", 3, listOf(Triple("men" to null, listOf("adults"), 39..47), Triple("women" to null, listOf("adults"), 35..43))),
        Brand(4, "Trail", 0, listOf(Triple("men" to null, listOf("adults"), 40..47))),
        Brand(5, "Nimbus", -2, listOf(Triple("women" to null, listOf("adults"), 35..42))),
        Brand(6, "Kestrel", 4, listOf(Triple("unisex" to null, listOf("adults", "kids"), 30..46))),
    )

    /** Foot length in mm that a shoe of EU size [eu] fits, by the EU (Paris point) rule. */
    private fun footMm(eu: Int) = ((eu / 1.5 - 1.5) * 10).roundToInt()

    /** Each size id of every brand chart: (foot length in mm it fits, fit width of its chart). */
    private val sizeRefs = mutableMapOf<String, Pair<Int, String?>>()

    private fun chartsOf(brand: Brand) = JSONArray(brand.groups.map { (genderWidth, groups, sizes) ->
        val (gender, width) = genderWidth
        JSONObject()
            .put("key", JSONObject().put("gender", gender).put("consumer_groups", JSONArray(groups)).putOpt("fit_width", width))
            .put("chart", JSONArray(sizes.map { eu ->
                val uk = eu - 33
                val us = if (gender == "women") uk + 2 else uk + 1
                val mm = footMm(eu) + brand.offsetMm
                val values = listOf("EU" to "$eu", "UK" to "$uk", "US" to "$us", "JPN" to String.format(java.util.Locale.ROOT, "%.1f", mm / 10.0))
                JSONObject().put("sizes", JSONArray(values.map { (system, value) ->
                    val id = "${brand.id}-$gender-${width ?: "std"}-$eu-${system.lowercase()}"
                    sizeRefs[id] = mm to width
                    JSONObject().put("system", system).put("value", value).put("id", id)
                }))
            }))
    })

    /** Language ("en", "de") to file ("widget", "overlay", "account") to texts by dotted path. */
    val texts = mutableMapOf(
        "en" to mapOf(
            "widget" to mapOf("widget.text" to "See your size", "widget.recommendation_text" to "Your size: {size}", "actions.close" to "Close"),
            "overlay" to mapOf("recommendation.title" to "We recommend", "actions.continue" to "Continue", "actions.try_again" to "Try again"),
            "account" to mapOf("email" to "Email"),
        ),
        "de" to mapOf(
            "widget" to mapOf("widget.text" to "Finde deine Größe", "widget.recommendation_text" to "Deine Größe: {size}", "actions.close" to "Schließen"),
            "overlay" to mapOf("recommendation.title" to "Wir empfehlen", "actions.continue" to "Weiter", "actions.try_again" to "Erneut versuchen"),
        ),
    )

    /** Each query received, as its JSON body, so a test can read the answers sent. */
    val queries = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()

    /** When set, the next queries fail with this HTTP status (e.g. 503), as a broken server would. */
    @Volatile var failQueriesWith: Int? = null
    /** While set, a query waits for it before it answers. */
    @Volatile var holdQueries: CountDownLatch? = null

    init {
        brands.forEach { chartsOf(it) }
        val api = "api\\.acme\\.example"
        server.route("GET", "$api/v1/size-finder/([^/]+)/poll") { call, match ->
            if (URLDecoder.decode(match.groupValues[1], "UTF-8") !in merchants) return@route StubServer.Reply(404, "{\"error\":\"unknown client\"}")
            val product = products.firstOrNull { p ->
                call.query["sku"]?.let { it == p.sku } ?: (call.query["product_id"] == p.id)
            } ?: return@route StubServer.Reply(404, "{\"error\":\"unknown product\"}")
            val dims = JSONObject()
            product.dimensions.forEach { (size, d) -> dims.put(size, JSONObject(d)) }
            StubServer.Reply(200, JSONObject()
                .put("gender", product.gender).put("consumer_group", product.consumerGroup).put("flow", product.flow)
                .put("product_id", product.id).put("variant_id", call.query["sku"]).put("category", product.category)
                .put("brand", product.brand).put("tags", JSONArray(listOf(product.category))).put("size_dimensions", dims)
                .toString())
        }
        // Registered before the score merchant config on the same path: other tags pass on to it.
        server.route("GET", "$api/v0/merchants/([^/]+)/configs") { call, match ->
            val config = merchants[URLDecoder.decode(match.groupValues[1], "UTF-8")]
            if (config == null || "size_finder" !in call.query["tags"].orEmpty().split(",")) null
            else StubServer.Reply(200, JSONObject(config as Map<*, *>).toString())
        }
        server.route("POST", "$api/v1/size-finder/query") { call, _ ->
            val body = JSONObject(call.body)
            queries += body
            holdQueries?.await()
            failQueriesWith?.let { return@route StubServer.Reply(it, "{\"error\":\"unavailable\"}") }
            val product = products.firstOrNull { it.id == body.getString("product_id") }
                ?: return@route StubServer.Reply(404, "{\"error\":\"unknown product\"}")
            val answer = if (product.footwearSizes != null) sizeShoe(product, body.getJSONObject("questionnaire"))
            else sizeGarment(product, body.getJSONObject("questionnaire"))
            StubServer.Reply(200, answer.toString())
        }
        server.route("GET", "$api/v1/size-finder/footwear/brands") { call, _ ->
            if (call.headers.keys.none { it.equals("X-Client-ID", ignoreCase = true) }) return@route StubServer.Reply(400, "{\"error\":\"no client\"}")
            StubServer.Reply(200, JSONArray(brands.map { JSONObject().put("id", it.id).put("name", it.name) }).toString())
        }
        server.route("GET", "$api/v1/size-finder/footwear/brands/(\\d+)/charts") { _, match ->
            val brand = brands.firstOrNull { it.id == match.groupValues[1].toInt() }
                ?: return@route StubServer.Reply(404, "{\"error\":\"unknown brand\"}")
            StubServer.Reply(200, chartsOf(brand).toString())
        }
        server.route("GET", "modules\\.sizing\\.example/translations/(size-finder/widget|size-finder/overlay|account/data)/([^/]+)\\.json") { _, match ->
            val (path, language) = match.destructured
            val kind = when (path) { "account/data" -> "account"; else -> path.substringAfter("/") }
            // A language held here is answered; any other passes on (and ends as 404).
            val held = texts[language]?.get(kind) ?: return@route null
            StubServer.Reply(200, StubServer.nested(held).toString())
        }
    }

    private fun noSize(reason: String) = JSONObject().put("size_error", reason)

    private fun sized(product: Product, size: String, localized: String, secondary: String) = JSONObject()
        .put("size", size).put("size_localized", localized)
        .put("size_secondary", secondary).put("size_secondary_localized", secondary)
        .put("size_available", true).put("size_skus", JSONArray(listOf("${product.sku}-$size")))

    /**
     * Height and weight each point at the smallest size that fits them; the larger of the two is
     * the size and the other one, when they differ, the secondary size. A fit preference below 34
     * asks one size smaller, above 66 one larger. Too small a body gives no_fit_sizes, too large
     * no_models, an age outside the product's consumer group no_sizes.
     */
    private fun sizeGarment(product: Product, q: JSONObject): JSONObject {
        val m = q.getJSONObject("measurements")
        val age = m.getInt("age")
        if (age !in ageRanges.getValue(product.consumerGroup)) return noSize("no_sizes")
        val chart = product.charts[m.getString("gender")] ?: product.charts.values.first()
        val height = m.getInt("height_cm")
        val weight = m.getInt("weight_kg")
        if (height < chart.first().maxHeightCm - 25 || weight < chart.first().maxWeightKg - 15) return noSize("no_fit_sizes")
        val byHeight = chart.indexOfFirst { height <= it.maxHeightCm }
        val byWeight = chart.indexOfFirst { weight <= it.maxWeightKg }
        if (byHeight < 0 || byWeight < 0) return noSize("no_models")
        val fit = q.optInt("garment_fit", 50)
        val nudge = if (fit < 34) -1 else if (fit > 66) 1 else 0
        val index = (maxOf(byHeight, byWeight) + nudge).coerceIn(chart.indices)
        val secondary = if (byHeight != byWeight) chart[minOf(byHeight, byWeight)].size else ""
        return sized(product, chart[index].size, chart[index].size, secondary)
    }

    /**
     * The foot length comes from the reference shoes (their brand chart's foot length, averaged);
     * a wide reference chart or wider feet add room, narrower feet take some. The size is the
     * smallest EU size of the product that fits that length.
     */
    private fun sizeShoe(product: Product, q: JSONObject): JSONObject {
        val ids = q.optJSONArray("reference_shoe_ids") ?: JSONArray()
        if (ids.length() == 0) return noSize("none")
        val refs = (0 until ids.length()).map { sizeRefs[ids.getString(it)] ?: return noSize("invalid_size") }
        val room = when (q.optString("foot_width")) { "wider" -> 5; "narrower" -> -3; else -> 0 } +
            (if (refs.any { it.second == "wide" }) 5 else 0)
        val foot = refs.map { it.first }.average().roundToInt() + room
        val sizes = product.footwearSizes!!
        if (foot < footMm(sizes.first) - 15) return noSize("no_fit_sizes")
        val eu = sizes.firstOrNull { footMm(it) >= foot } ?: return noSize("no_models")
        return sized(product, "$eu", "EU $eu", "")
    }
}
