/*
 * Stand-in for the consumer and auth API (cgwBaseUrl, https://cgw.acme.example).
 *
 * Sign-in is a plain stand-in: POST /v0/auth/start/email makes a four-digit code per request and
 * keeps it in [codes] (and prints it to the log; no mail is sent); the code gives a known email an
 * access and a refresh token, a new email a registration token that
 * /v0/auth/registrations/complete turns into an account. Wrong codes lock an email (423) after
 * [maxWrongCodes]; more than [maxStarts] code requests for an email get 429. Access tokens can be
 * expired by a test ([expireTokens]), so a 401 and a refresh can happen.
 *
 * The consumer part keeps each account's details, preferences, size profiles and shoe references
 * from the requests it gets and answers from them, and runs the account-deletion code flow.
 */
package stubs

import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class ConsumerBackend(server: StubServer) {

    class Account(var details: JSONObject) {
        var preferences = JSONObject()
        val profiles = mutableListOf<JSONObject>()
        /** Shoe references by size profile id. */
        val shoeReferences = mutableMapOf<String, MutableList<JSONObject>>()
    }

    /** Accounts by email. */
    val accounts = ConcurrentHashMap<String, Account>()
    /** The last sign-in code made for each email; a test reads it here. */
    val codes = ConcurrentHashMap<String, String>()
    /** The last account-deletion code made for each email. */
    val deletionCodes = ConcurrentHashMap<String, String>()
    var maxWrongCodes = 3
    var maxStarts = 5
    /** While set, profile updates (PATCH) wait for it, as they would on a slow server. */
    @Volatile var holdUpdates: CountDownLatch? = null

    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val registrations = ConcurrentHashMap<String, String>()
    private val wrongCodes = ConcurrentHashMap<String, Int>()
    private val starts = ConcurrentHashMap<String, Int>()
    private val ids = AtomicInteger()

    /** Adds an account for [email] with its default size profile, as a finished registration does. */
    fun addAccount(email: String, firstName: String, lastName: String, gender: String, dateOfBirth: String): Account {
        val account = Account(
            JSONObject().put("email", email).put("first_name", firstName).put("last_name", lastName)
                .put("gender", gender).put("date_of_birth", dateOfBirth)
        )
        account.profiles += newProfile(firstName, default = true).put("gender", gender)
        accounts[email] = account
        return account
    }

    /** Makes every access token invalid (the next call gets 401); with [refresh], the refresh tokens too. */
    fun expireTokens(refresh: Boolean = false) {
        accessTokens.clear()
        if (refresh) refreshTokens.clear()
    }

    init {
        val host = "cgw\\.acme\\.example"
        server.route("POST", "$host/v0/auth/start/email") { call, _ ->
            val email = JSONObject(call.body).getString("email")
            if (starts.merge(email, 1, Int::plus)!! > maxStarts) reply(429)
            else {
                codes[email] = newCode()
                println("stubs: sign-in code for $email: ${codes[email]}")
                reply(200)
            }
        }
        server.route("POST", "$host/v0/auth/callback/email") { call, _ ->
            val body = JSONObject(call.body)
            val email = body.getString("email")
            when {
                (wrongCodes[email] ?: 0) >= maxWrongCodes -> reply(423)
                codes[email] == null || codes[email] != body.getString("otp") ->
                    reply(if (wrongCodes.merge(email, 1, Int::plus)!! >= maxWrongCodes) 423 else 400)
                else -> {
                    codes.remove(email)
                    if (accounts.containsKey(email)) reply(200, tokens(email))
                    else {
                        val token = "reg-" + UUID.randomUUID()
                        registrations[token] = email
                        reply(200, JSONObject().put("registration_token", token))
                    }
                }
            }
        }
        server.route("POST", "$host/v0/auth/registrations/complete") { call, _ ->
            val body = JSONObject(call.body)
            val email = registrations.remove(body.getString("registration_token"))
            if (email == null) reply(400)
            else {
                addAccount(email, body.getString("first_name"), body.getString("last_name"),
                    body.getString("gender"), body.getString("date_of_birth"))
                reply(200, tokens(email))
            }
        }
        server.route("POST", "$host/v0/auth/tokens/refresh") { call, _ ->
            val email = refreshTokens[JSONObject(call.body).getString("refresh_token")]
            if (email == null) reply(401)
            else {
                val token = "at-" + UUID.randomUUID()
                accessTokens[token] = email
                reply(200, JSONObject().put("access_token", token))
            }
        }

        // The consumer API: every call names its account by its access token.
        fun consumer(method: String, path: String, handler: (Account, String, JSONObject, MatchResult) -> StubServer.Reply) {
            server.route(method, "$host/v0/consumers$path") { call, match ->
                val email = accessTokens[call.headers["Authorization"]?.removePrefix("Bearer ")]
                val account = email?.let { accounts[it] }
                if (method == "PATCH") holdUpdates?.await()
                if (account == null) reply(401)
                else synchronized(account) {
                    handler(account, email, if (call.body.isBlank()) JSONObject() else JSONObject(call.body), match)
                }
            }
        }
        consumer("GET", "/details") { account, _, _, _ -> reply(200, account.details) }
        consumer("PUT", "/details") { account, _, body, _ ->
            // email is the account's own and stays as it is.
            for (key in listOf("first_name", "last_name", "gender", "date_of_birth")) {
                if (body.has(key)) account.details.put(key, body.get(key))
            }
            reply(200)
        }
        consumer("GET", "/preferences") { account, _, _, _ -> reply(200, account.preferences) }
        consumer("PUT", "/preferences") { account, _, body, _ ->
            account.preferences = body
            reply(200)
        }
        consumer("GET", "/size-profiles") { account, _, _, _ ->
            val summaries = account.profiles.map { p ->
                JSONObject().apply { for (key in SUMMARY) if (p.has(key)) put(key, p.get(key)) }
            }
            reply(200, JSONObject().put("size_profiles", JSONArray(summaries)))
        }
        consumer("POST", "/size-profiles") { account, _, body, _ ->
            val profile = newProfile(body.getString("name"), default = false)
            account.profiles += profile
            reply(200, JSONObject().put("id", profile.getString("id")))
        }
        consumer("GET", "/size-profiles/([^/]+)") { account, _, _, match ->
            account.profile(match)?.let { reply(200, it) } ?: reply(404)
        }
        consumer("PATCH", "/size-profiles/([^/]+)") { account, _, body, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            for (key in body.keys()) profile.put(key, body.get(key))
            profile.put("updated_at", Instant.now().toString())
            reply(200, profile)
        }
        consumer("DELETE", "/size-profiles/([^/]+)") { account, _, _, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            // The default profile belongs to the account and stays.
            if (profile.getBoolean("default_profile")) return@consumer reply(400)
            account.profiles.remove(profile)
            account.shoeReferences.remove(profile.getString("id"))
            reply(200)
        }
        consumer("GET", "/size-profiles/([^/]+)/shoe-references") { account, _, _, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            val references = account.shoeReferences[profile.getString("id")].orEmpty()
            reply(200, JSONObject().put("shoe_references", JSONArray(references)))
        }
        consumer("POST", "/size-profiles/([^/]+)/shoe-references") { account, _, body, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            val reference = shoeReference("sr-" + ids.incrementAndGet(), body)
            account.shoeReferences.getOrPut(profile.getString("id")) { mutableListOf() } += reference
            reply(200, reference)
        }
        consumer("PUT", "/size-profiles/([^/]+)/shoe-references/([^/]+)") { account, _, body, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            val id = decode(match.groupValues[2])
            val references = account.shoeReferences.getOrPut(profile.getString("id")) { mutableListOf() }
            references.removeAll { it.getString("id") == id }
            references += shoeReference(id, body)
            reply(200)
        }
        consumer("DELETE", "/size-profiles/([^/]+)/shoe-references/([^/]+)") { account, _, _, match ->
            val profile = account.profile(match) ?: return@consumer reply(404)
            val id = decode(match.groupValues[2])
            val removed = account.shoeReferences[profile.getString("id")]?.removeAll { it.getString("id") == id }
            reply(if (removed == true) 200 else 404)
        }
        consumer("POST", "/destroy/start") { _, email, body, _ ->
            when {
                body.optString("email") != email -> reply(400)
                starts.merge("destroy:$email", 1, Int::plus)!! > maxStarts -> reply(429)
                else -> {
                    deletionCodes[email] = newCode()
                    println("stubs: account-deletion code for $email: ${deletionCodes[email]}")
                    reply(200)
                }
            }
        }
        consumer("POST", "/destroy/complete") { _, email, body, _ ->
            val key = "destroy:$email"
            when {
                body.optString("email") != email -> reply(400)
                (wrongCodes[key] ?: 0) >= maxWrongCodes -> reply(423)
                deletionCodes[email] == null || deletionCodes[email] != body.optString("otp") ->
                    reply(if (wrongCodes.merge(key, 1, Int::plus)!! >= maxWrongCodes) 423 else 400)
                else -> {
                    accounts.remove(email)
                    deletionCodes.remove(email)
                    accessTokens.values.removeAll { it == email }
                    refreshTokens.values.removeAll { it == email }
                    reply(200)
                }
            }
        }
    }

    private fun tokens(email: String): JSONObject {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = email
        refreshTokens[refresh] = email
        return JSONObject().put("access_token", access).put("refresh_token", refresh)
    }

    private fun newProfile(name: String, default: Boolean) = JSONObject()
        .put("id", "sp-" + ids.incrementAndGet())
        .put("name", name)
        .put("default_profile", default)
        .put("updated_at", Instant.now().toString())

    private fun shoeReference(id: String, body: JSONObject) = JSONObject()
        .put("id", id).put("brand_id", body.getInt("brand_id")).put("size_ref_id", body.getString("size_ref_id"))

    private fun Account.profile(match: MatchResult) =
        decode(match.groupValues[1]).let { id -> profiles.firstOrNull { it.getString("id") == id } }

    private fun newCode() = (1000..9999).random().toString()

    private fun decode(s: String) = java.net.URLDecoder.decode(s, "UTF-8")

    private fun reply(status: Int, body: JSONObject = JSONObject()) = StubServer.Reply(status, body.toString())

    private companion object {
        /** The fields a size-profile list entry carries. */
        val SUMMARY = listOf("id", "default_profile", "updated_at", "name", "age", "gender")
    }
}
