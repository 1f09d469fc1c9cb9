/*
 * Wraps the size-finder, merchant-config, consumer-profile and email-login HTTP endpoints behind
 * suspend methods. Each method builds a URL from client.environment: apiBaseUrl for size-finder
 * and merchant calls, cgwBaseUrl for consumer and auth calls. It sends the request through the
 * shared AuthenticatedClient and maps the JSON text into app.fit model objects with org.json.
 * Consumer endpoints go through requestWithRetry, while size-finder, merchant and auth endpoints
 * use sendRequest. Required fields are read with getString/getBoolean, which throw when a key is
 * absent, and optional fields use the null-returning helpers. In the login path, the
 * registrationToken returned by verifyEmailOtp is the input completeRegistration expects.
 */
package api

import app.fit.ApparelQuestionnaireHolder
import app.fit.DetailsResponse
import app.fit.FootwearBrand
import app.fit.FootwearQuestionnaireHolder
import app.fit.NoSize
import app.fit.NoSizeReason
import app.fit.OtpTokenResponse
import app.fit.OtpVerifyResponse
import app.fit.PatchProfileRequest
import app.fit.PollResponse
import app.fit.ProductCategory
import app.fit.ProductGender
import app.fit.ProductResult
import app.fit.PreferencesResponse
import app.fit.ProductFitPreferenceValues
import app.fit.Recommendation
import app.fit.RecommendationNoSize
import app.fit.RecommendationRequestBody
import app.fit.ShoeChartGroup
import app.fit.ShoeChartRow
import app.fit.ShoeChartSize
import app.fit.ShoeReferencesResponse
import app.fit.EvnoTroConfig
import app.fit.SizeProfileResponse
import app.fit.SizeProfileSummary
import app.fit.SizeSystem
import app.fit.SizeProfilesResponse
import app.fit.Success
import app.fit.findProfile
import app.json.getBooleanOrNull
import app.json.getIntOrNull
import app.json.getStringOrNull
import app.json.mapObjects
import app.json.toStringList
import app.token.UrlBuilder
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own beyond the client, so every call reads the current environment base
 * URLs at call time and instances can be shared across coroutines as far as the client allows.
 */
class EvnoTroApi(val client: AuthenticatedClient) {

    /**
     * Posts a size query and turns the reply into either Success or NoSize. A reply with neither
     * field throws IllegalStateException instead of returning a result.
     */
    suspend fun queryRecommendation(request: RecommendationRequestBody): ProductResult {
        val url = "${client.environment.apiBaseUrl}/v1/size-finder/query"
        val bodyJson = JSONObject()
        bodyJson.put("client_id", request.clientId)
        // putOpt leaves out null optional fields entirely, so the server sees no key at all rather
        // than a JSON null.
        bodyJson.putOpt("session", request.session)
        bodyJson.put("product_id", request.productId)
        bodyJson.putOpt("variant_id", request.variantId)
        bodyJson.putOpt("market", request.market)

        // The when has no else branch, so it only compiles while these two holders cover every
        // questionnaire type. A new questionnaire kind needs its own branch here.
        val questionnaireJson = when (val q = request.questionnaire) {
            is ApparelQuestionnaireHolder -> {
                val apparel = q.questionnaire
                JSONObject().apply {
                    put("measurements", JSONObject().apply {
                        // All four measurements are written with put and sent unconditionally.
                        // Only the shape fields below are optional.
                        put("height_cm", apparel.measurements.heightCm)
                        put("weight_kg", apparel.measurements.weightKg)
                        put("age", apparel.measurements.age)
                        put("gender", apparel.measurements.gender.value)
                    })
                    put("garment_fit", apparel.garmentFit)
                    putOpt("garment_length", apparel.garmentLength)
                    // Enum-typed answers are sent as their value string, and a null answer drops
                    // the key through putOpt.
                    putOpt("waist_width", apparel.waistWidth?.value)
                    putOpt("shoulder_width", apparel.shoulderWidth?.value)
                    putOpt("chest_shape", apparel.chestShape?.value)
                    putOpt("bust_size_cm", apparel.bustSizeCm)
                    putOpt("hip_and_thigh_width", apparel.hipAndThighWidth?.value)
                    putOpt("body_proportions", apparel.bodyProportions?.value)
                }
            }
            is FootwearQuestionnaireHolder -> {
                val footwear = q.questionnaire
                JSONObject().apply {
                    putOpt("foot_width", footwear.footWidth)
                    // reference_shoe_ids is always present, even as an empty array, unlike
                    // foot_width which is omitted when null.
                    put("reference_shoe_ids", JSONArray(footwear.referenceShoeIds))
                }
            }
        }
        bodyJson.put("questionnaire", questionnaireJson)

        val responseBody = client.sendRequest("POST", url, bodyJson.toString())
        val json = JSONObject(responseBody)

        return when {
            // size_error is checked before size, so a response carrying both is treated as
            // no-size. An error string that matches no NoSizeReason value falls back to
            // NONE instead of failing.
            json.has("size_error") -> {
                val reason = NoSizeReason.entries
                    .firstOrNull { it.value == json.getString("size_error") }
                    ?: NoSizeReason.NONE
                NoSize(RecommendationNoSize(reason))
            }
            // In the success branch, the four size strings are required and a missing one throws
            // JSONException. The remaining fields become null when absent.
            json.has("size") -> Success(
                Recommendation(
                    size = json.getString("size"),
                    sizeLocalized = json.getString("size_localized"),
                    sizeSecondary = json.getString("size_secondary"),
                    sizeSecondaryLocalized = json.getString("size_secondary_localized"),
                    metadata = json.getStringOrNull("metadata"),
                    sizeAvailable = json.getBooleanOrNull("size_available"),
                    sizeSkus = json.optJSONArray("size_skus")?.toStringList(),
                )
            )
            else -> error("RecommendationResponse requires either 'size' or 'size_error'")
        }
    }

    /**
     * Reads the merchant's size_finder-tagged config. A missing flag becomes null rather than
     * false, so callers can tell "unset" from "disabled".
     */
    suspend fun getMerchantConfig(merchantId: String): EvnoTroConfig {
        // The merchant id is encoded before being placed in the path, so characters such as '/' or
        // '?' cannot change which resource is requested.
        val encodedMerchantId = URLEncoder.encode(merchantId, "UTF-8")
        val url = UrlBuilder.buildUrl(
            baseAndPath = "${client.environment.apiBaseUrl}/v0/merchants/$encodedMerchantId/configs",
            params = listOf("tags" to "size_finder"),
        )
        val responseBody = client.sendRequest("GET", url)
        val json = JSONObject(responseBody)

        return EvnoTroConfig(
            activeVariations = json.optJSONArray("ACTIVE_VARIATIONS")?.toStringList(),
            enableYourSize = json.getBooleanOrNull("SIZE_FINDER_ENABLE_YOUR_SIZE"),
            enableEagerYourSize = json.getBooleanOrNull("SIZE_FINDER_ENABLE_EAGER_YOUR_SIZE"),
            enableAccount = json.getBooleanOrNull("SIZE_FINDER_ENABLE_ACCOUNT"),
            enableFootwear = json.getBooleanOrNull("SIZE_FINDER_ENABLE_FOOTWEAR"),
            promotedBrands = json.optJSONObject("SIZE_FINDER_PROMOTED_BRANDS")?.let { obj ->
                buildMap {
                    val gKeys = obj.keys()
                    while (gKeys.hasNext()) {
                        val key = gKeys.next()
                        // optJSONArray returns null for non-array values, and continue then skips
                        // that key. For example, {"men":["a","b"],"kids":5} yields only men -> [a,
                        // b].
                        put(key, obj.optJSONArray(key)?.toStringList() ?: continue)
                    }
                }
            },
            brandBackgroundColor = json.getStringOrNull("BRAND_BACKGROUND_COLOR"),
            brandTextColor = json.getStringOrNull("BRAND_TEXT_COLOR"),
        )
    }

    /**
     * Sends the caller's client id as the X-Client-ID header. The response must be a top-level
     * JSON array, and each element is handed to FootwearBrandParser.
     */
    suspend fun getFootwearBrands(clientId: String): List<FootwearBrand> {
        val url = "${client.environment.apiBaseUrl}/v1/size-finder/footwear/brands"
        val responseBody = client.sendRequest(
            method = "GET",
            url = url,
            headers = mapOf("X-Client-ID" to clientId),
        )
        val array = JSONArray(responseBody)
        return array.mapObjects(FootwearBrandParser(this))
    }

    /**
     * brandId is an Int, so it goes into the path without encoding. Each array element is parsed
     * by ShoeChartGroupParser.
     */
    suspend fun getFootwearCharts(brandId: Int, clientId: String): List<ShoeChartGroup> {
        val url = "${client.environment.apiBaseUrl}/v1/size-finder/footwear/brands/$brandId/charts"
        val responseBody = client.sendRequest(
            method = "GET",
            url = url,
            headers = mapOf("X-Client-ID" to clientId),
        )
        val array = JSONArray(responseBody)
        return array.mapObjects(ShoeChartGroupParser(this))
    }

    /**
     * Uses the consumer gateway with retry. A response without shoe_references becomes an empty
     * list instead of an error.
     */
    suspend fun getShoeReferences(sizeProfileId: String): ShoeReferencesResponse {
        val encodedId = URLEncoder.encode(sizeProfileId, "UTF-8")
        val url = "${client.environment.cgwBaseUrl}/v0/consumers/size-profiles/$encodedId/shoe-references"
        val responseBody = client.requestWithRetry("GET", url)
        val json = JSONObject(responseBody)
        val refsArray = json.optJSONArray("shoe_references") ?: JSONArray()
        return ShoeReferencesResponse(
            shoeReferences = refsArray.mapObjects(ShoeReferenceParser(this)),
        )
    }

    suspend fun getSizeProfiles(): SizeProfilesResponse {
        val url = "${client.environment.cgwBaseUrl}/v0/consumers/size-profiles"
        val responseBody = client.requestWithRetry("GET", url)
        val json = JSONObject(responseBody)
        // A missing size_profiles key yields an empty profile list rather than throwing.
        val profilesArray = json.optJSONArray("size_profiles") ?: JSONArray()
        return SizeProfilesResponse(
            sizeProfiles = ArrayList(profilesArray.mapObjects { obj ->
                SizeProfileSummary(
                    id = obj.getString("id"),
                    defaultProfile = obj.getBoolean("default_profile"),
                    updatedAt = obj.getString("updated_at"),
                    name = obj.getString("name"),
                    age = obj.getIntOrNull("age"),
                    gender = obj.getStringOrNull("gender"),
                )
            }),
        )
    }

    /**
     * Fetches one profile by its encoded id. Body measurements and shape answers are all nullable,
     * but the four identity fields are required.
     */
    suspend fun getSizeProfile(id: String): SizeProfileResponse {
        val encodedId = URLEncoder.encode(id, "UTF-8")
        val responseBody = client.requestWithRetry("GET", "${client.environment.cgwBaseUrl}/v0/consumers/size-profiles/$encodedId")
        val obj = JSONObject(responseBody)
        return SizeProfileResponse(
            id = obj.getString("id"),
            defaultProfile = obj.getBoolean("default_profile"),
            updatedAt = obj.getString("updated_at"),
            name = obj.getString("name"),
            age = obj.getIntOrNull("age"),
            gender = obj.getStringOrNull("gender")?.findProfile(),
            height = if (obj.has("height") && !obj.isNull("height")) obj.getDouble("height") else null,
            weight = if (obj.has("weight") && !obj.isNull("weight")) obj.getDouble("weight") else null,
            shoulderWidth = obj.getStringOrNull("shoulder_width"),
            chestShape = obj.getStringOrNull("chest_shape"),
            braSystem = obj.getStringOrNull("bra_system"),
            braBandSize = obj.getStringOrNull("bra_band_size"),
            braCupSize = obj.getStringOrNull("bra_cup_size"),
            waistWidth = obj.getStringOrNull("waist_width"),
            hipAndThighWidth = obj.getStringOrNull("hip_and_thigh_width"),
            bodyProportions = obj.getStringOrNull("body_proportions"),
            garmentFit = obj.getIntOrNull("garment_fit"),
            garmentLength = obj.getIntOrNull("garment_length"),
            footWidth = obj.getStringOrNull("foot_width"),
        )
    }

    /**
     * Creates a profile with only a name and returns the server-assigned id from the response.
     */
    suspend fun createSizeProfile(name: String): String {
        val url = "${client.environment.cgwBaseUrl}/v0/consumers/size-profiles"
        val json = JSONObject().put("name", name)
        val responseBody = client.requestWithRetry("POST", url, body = json.toString())
        return JSONObject(responseBody).getString("id")
    }

    /**
     * Builds a partial PATCH body. Because putOpt skips nulls, only the non-null fields of the
     * request are sent, and a field cannot be cleared to JSON null through this method.
     */
    suspend fun updateSizeProfile(id: String, clientId: String, request: PatchProfileRequest) {
        val encodedId = URLEncoder.encode(id, "UTF-8")
        val url = "${client.environment.cgwBaseUrl}/v0/consumers/size-profiles/$encodedId"
        val json = JSONObject().apply {
            putOpt("name", request.name)
            putOpt("gender", request.gender)
            putOpt("age", request.age)
            putOpt("height", request.height)
            putOpt("weight", request.weight)
            putOpt("shoulder_width", request.shoulderWidth)
            putOpt("chest_shape", request.chestShape)
            putOpt("waist_width", request.waistWidth)
            putOpt("hip_and_thigh_width", request.hipAndThighWidth)
            putOpt("body_proportions", request.bodyProportions)
            putOpt("bra_system", request.braSystem)
            putOpt("bra_band_size", request.braBandSize)
            putOpt("bra_cup_size", request.braCupSize)
            putOpt("garment_fit", request.garmentFit)
            putOpt("garment_length", request.garmentLength)
            putOpt("foot_width", request.footWidth)
        }
        // The response body is discarded. Success is signalled only by the call not throwing.
        client.requestWithRetry("PATCH", url, json.toString(), headers = mapOf("X-Client-ID" to clientId))
    }

    /**
     * Every field is required. A gender string that findProfile does not recognise throws
     * IllegalStateException naming the value.
     */
    suspend fun getAccountDetails(): DetailsResponse {
        val responseBody = client.requestWithRetry("GET", "${client.environment.cgwBaseUrl}/v0/consumers/details")
        val json = JSONObject(responseBody)
        val gender = json.getString("gender")
        return DetailsResponse(
            email = json.getString("email"),
            firstName = json.getString("first_name"),
            lastName = json.getString("last_name"),
            gender = gender.findProfile() ?: error("Unknown ProfileGender: $gender"),
            dateOfBirth = json.getString("date_of_birth"),
        )
    }

    /**
     * Returns null when the server answers 404 for this product and profile pair. Both ids go
     * through UrlBuilder as query parameters.
     */
    suspend fun getFitPreferences(
        clientId: String,
        refProductId: String,
        sizeProfileId: String,
    ): ProductFitPreferenceValues? {
        val url = UrlBuilder.buildUrl(
            baseAndPath = "${client.environment.cgwBaseUrl}/v0/consumers/fit-preferences",
            params = listOf(
                "ref_product_id" to refProductId,
                "size_profile_id" to sizeProfileId,
            ),
        )
        val json = try {
            val responseBody = client.requestWithRetry(
                method = "GET",
                url = url,
                headers = mapOf("X-Client-ID" to clientId),
            )
            JSONObject(responseBody)
        } catch (e: HttpException) {
            // Only a 404 is turned into null. Any other HttpException status propagates to the
            // caller unchanged.
            if (e.statusCode == 404) return null
            throw e
        }
        // A found record may still carry neither value, which gives a non-null object with both
        // fields null.
        return ProductFitPreferenceValues(
            garmentFit = json.getIntOrNull("garment_fit"),
            garmentLength = json.getIntOrNull("garment_length"),
        )
    }

    /**
     * All five preference fields are optional strings, so an empty JSON object yields a response
     * full of nulls.
     */
    suspend fun getStylePreferences(): PreferencesResponse {
        val url = "${client.environment.cgwBaseUrl}/v0/consumers/preferences"
        val json = JSONObject(client.requestWithRetry("GET", url))
        return PreferencesResponse(
            style = json.getStringOrNull("style"),
            fit = json.getStringOrNull("fit"),
            color = json.getStringOrNull("color"),
            material = json.getStringOrNull("material"),
            interests = json.getStringOrNull("interests"),
        )
    }

    /**
     * Starts the OTP login by asking the server to email a code, with the locale passed as a query
     * parameter. The response is ignored.
     */
    suspend fun sendEmailOtp(email: String, locale: String) {
        val url = UrlBuilder.buildUrl("${client.environment.cgwBaseUrl}/v0/auth/start/email", listOf("locale" to locale))
        val bodyJson = JSONObject().put("email", email).put("flow", "otp")
        client.sendRequest("POST", url, bodyJson.toString())
    }

    /**
     * Sends the email, the OTP flow marker and the code. Which tokens come back depends on the
     * server, so all three are nullable and the caller must check which are set.
     */
    suspend fun verifyEmailOtp(email: String, otp: String): OtpVerifyResponse {
        val url = "${client.environment.cgwBaseUrl}/v0/auth/callback/email"
        val body = JSONObject().put("email", email).put("flow", "otp").put("otp", otp).toString()
        val responseBody = client.sendRequest("POST", url, body)
        val json = JSONObject(responseBody)
        return OtpVerifyResponse(
            accessToken = json.getStringOrNull("access_token"),
            refreshToken = json.getStringOrNull("refresh_token"),
            registrationToken = json.getStringOrNull("registration_token"),
        )
    }

    /**
     * Finishes sign-up with the registration token and profile details. Unlike verifyEmailOtp,
     * both tokens are required here and a missing one throws.
     */
    suspend fun completeRegistration(
        firstName: String,
        lastName: String,
        gender: String,
        dateOfBirth: String,
        registrationToken: String,
        locale: String,
    ): OtpTokenResponse {
        val url = UrlBuilder.buildUrl(
            baseAndPath = "${client.environment.cgwBaseUrl}/v0/auth/registrations/complete",
            params = listOf("locale" to locale, "source" to "size_finder"),
        )
        val body = JSONObject()
            .put("first_name", firstName)
            .put("last_name", lastName)
            .put("gender", gender)
            .put("date_of_birth", dateOfBirth)
            .put("registration_token", registrationToken)
            .toString()
        val responseBody = client.sendRequest("POST", url, body)
        val json = JSONObject(responseBody)
        return OtpTokenResponse(
            accessToken = json.getString("access_token"),
            refreshToken = json.getString("refresh_token"),
        )
    }

    /**
     * Fetches product sizing context for an encoded id. sku, product id and market are optional
     * query parameters.
     */
    suspend fun pollEvnoTro(id: String, productId: String?, sku: String?, market: String?): PollResponse {
        val encodedId = URLEncoder.encode(id, "UTF-8")
        val baseUrl = "${client.environment.apiBaseUrl}/v1/size-finder/$encodedId/poll"
        // `product_id` is only sent when no `sku` is given.
        val url = UrlBuilder.buildUrl(baseUrl, listOf(
            "sku" to sku,
            "product_id" to if (sku == null) productId else null,
            "market" to market,
        ))
        val responseBody = client.sendRequest("GET", url)
        val json = JSONObject(responseBody)
        return PollResponse(
            gender = json.getString("gender").let { v -> ProductGender.entries.firstOrNull { it.value == v } ?: error("Unknown ProductGender: ${json.optString("gender")}") },
            consumerGroup = json.getString("consumer_group"),
            flow = json.getString("flow").let { v -> ProductCategory.entries.firstOrNull { it.value == v } ?: error("Unknown ProductCategory: ${json.optString("flow")}") },
            productId = json.getString("product_id"),
            variantId = json.getStringOrNull("variant_id"),
            category = json.getStringOrNull("category"),
            brand = json.getStringOrNull("brand"),
            sizeGuide = json.getStringOrNull("size_guide"),
            tags = json.optJSONArray("tags")?.toStringList(),
            sizeDimensions = json.optJSONObject("size_dimensions")?.let { dims ->
                buildMap {
                    // Builds a two-level map of system -> key -> string from size_dimensions. A
                    // missing object gives emptyMap.
                    val keys = dims.keys()
                    while (keys.hasNext()) {
                        val system = keys.next()
                        // A system whose value is not a JSON object is skipped rather than failing
                        // the whole poll.
                        val regions = dims.optJSONObject(system) ?: continue
                        val entry = buildMap<String, String> {
                            val rKeys = regions.keys()
                            while (rKeys.hasNext()) {
                                val key = rKeys.next()
                                // Region entries for which getStringOrNull yields null are skipped
                                // individually.
                                put(key, regions.getStringOrNull(key) ?: continue)
                            }
                        }
                        // Systems left with no string entries are omitted. For example,
                        // {"EU":{"w":"38"},"US":{}} becomes just EU -> {w=38}.
                        if (entry.isNotEmpty()) put(system, entry)
                    }
                }
            } ?: emptyMap(),
        )
    }

    companion object {
        fun parseSize(obj: JSONObject): ShoeChartSize? {
            // The wire value "JPN" maps to SizeSystem.JP. Any other unlisted system returns null
            // rather than throwing.
            val region = when (obj.getString("system")) {
                "EU" -> SizeSystem.EU
                "UK" -> SizeSystem.UK
                "US" -> SizeSystem.US
                "JPN" -> SizeSystem.JP
                else -> return null
            }
            // value and id are required once the system is recognised, and a missing one throws
            // JSONException.
            return ShoeChartSize(region, obj.getString("value"), obj.getString("id"))
        }

        fun parseSizes(obj: JSONObject): ShoeChartRow {
            // A missing sizes array gives an empty ShoeChartRow.
            val arr = obj.optJSONArray("sizes") ?: JSONArray()
            // parseSize returns null for unsupported systems, so filterNotNull drops them. For
            // example, sizes [EU 42, XX 9] yield a row holding only the EU entry.
            return ShoeChartRow(arr.mapObjects { parseSize(it) }.filterNotNull())
        }
    }
}
