/*
 * Drives sign-in, registration and account upkeep end to end against the stub server's consumer
 * and auth routes. Each Session wires one token store and one API client into a ProfileManager and
 * a LoginViewModel. The login view model hands new tokens to the manager through onLoginListener,
 * and the client calls the manager's logout. Tests act through the view models and check both
 * their flows and what the stub recorded.
 */
package valsarel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.AuthenticatedClient
import api.EncryptedTokenStore
import api.EvnoTroApi
import api.HttpException
import app.fit.Gender
import app.fit.PatchProfileRequest
import app.fit.PreferencesRequest
import app.sizing.AnalyticsEvent
import app.sizing.AccountEventListener
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * Sign-in, registration and the account's data through ProfileManager and LoginViewModel as
 * SizeFinderViewModel builds them, against the stub consumer and auth API.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit makes a new instance for every test, so each test has its own started server with its
     * own accounts, codes and counters.
     */
    private val server = StubServer().start()
    private val consumer = server.consumer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun close() = server.close()

    /** The two view models wired as SizeFinderViewModel wires them; the login listener does what its onLogin does first. */
    private class Session(app: Application, clientId: String, scope: CoroutineScope) {
        // Assertions open a second EncryptedTokenStore with the same client id, which shows the
        // tokens were persisted and not only held by this object.
        val store = EncryptedTokenStore(app, clientId)
        val events = mutableListOf<AnalyticsEvent>()
        private val tracker = AccountEventListener { event, _ -> events += event }
        // lateinit because the client on the next line takes a lambda that reads pm; init assigns
        // pm before any test runs.
        lateinit var pm: ProfileManager
        private val api = EvnoTroApi(AuthenticatedClient(EvnoTroEnvironment.Production, store) { pm.logout() })
        val login: LoginViewModel

        init {
            pm = ProfileManager(api, store, scope, tracker, clientId)
            // The lambda reads pm.onLoginListener each time it fires, so the listener can be set
            // after this constructor; while it is null the call does nothing.
            login = LoginViewModel(api, "en", scope, tracker) { access, refresh -> pm.onLoginListener?.invoke(access, refresh) }
            // Tokens are saved before the manager is marked signed in and before profiles and
            // account data are fetched; the tests read selectedProfileId, profiles and fullName
            // from these last two calls.
            pm.onLoginListener = { access, refresh ->
                pm.tokenStore.saveTokens(access, refresh)
                pm._isLoggedIn.value = true
                pm.fetchProfiles()
                pm.load()
            }
        }

        /** Asks a code for [email] and types the one the server made (or [code]). */
        suspend fun enterCode(server: StubServer, email: String, code: String? = null) {
            login.emailInput.value = email
            SendCodeLambda(login)()
            // Without [code], getValue throws unless the send above made the stub issue a code for
            // the email; each character becomes one entry, so 4821 is typed as 4, 8, 2 and 1.
            login.codeDigits.value = (code ?: server.consumer.codes.getValue(email)).map { it.toString() }
            login.verifyOtp()
            login.loadingFlow.first { !it }
        }
    }

    private fun test(clientId: String, block: suspend Session.() -> Unit) = runBlocking {
        // SupervisorJob keeps one failing coroutine from cancelling the others, and the dispatcher
        // stays runBlocking's, so launched work runs on the test thread whenever the test
        // suspends.
        val scope = CoroutineScope(coroutineContext + SupervisorJob())
        try {
            Session(app, clientId, scope).block()
        } finally {
            scope.cancel()
        }
    }

    /**
     * The stub also gives the account a default size profile named after the first name, so
     * profile lists start with Ana.
     */
    private fun knownAccount(email: String) = consumer.addAccount(email, "Ana", "Lopez", "female", "1990-04-02")

    @Test
    fun aKnownEmailSignsInWithItsCodeAndTheTokensOutliveTheStore() = test("shop-a1") {
        knownAccount("ana@shop.example")

        enterCode(server, "ana@shop.example")

        assertNotNull(EncryptedTokenStore(app, "shop-a1").accessToken)
        assertTrue(pm.isLoggedIn.value)
        assertEquals("Ana Lopez", pm.fullName.value)
        assertEquals("ana@shop.example", pm.userEmail.value)
        assertEquals(pm.defaultProfile?.id, pm.selectedProfileId.value)
        assertTrue(AnalyticsEvent.Login in events)
    }

    @Test
    fun wrongCodesAreRefusedThenLockedAndTooManyCodeRequestsAreRefused() = test("shop-a2") {
        knownAccount("ana@shop.example")

        // Two digits are refused as VerifyInvalid, and the flow stays on the verify step with
        // nothing pushed after it.
        enterCode(server, "ana@shop.example", code = "12")
        assertEquals(LoginError.VerifyInvalid, login.codeErrorFlow.value)
        assertEquals(listOf<LoginStep>(VerifyStep), login.navStackFlow.value)

        val wrong = if (consumer.codes.getValue("ana@shop.example") == "0000") "1111" else "0000"
        login.codeDigits.value = wrong.map { it.toString() }
        login.verifyOtp()
        login.loadingFlow.first { !it }
        assertEquals(LoginError.Verify, login.codeErrorFlow.value)
        // The stub answers 423 from the third wrong code on; counting the two-digit entry or not,
        // these two retries reach that third try at the latest.
        repeat(2) {
            login.verifyOtp()
            login.loadingFlow.first { !it }
        }
        assertEquals(LoginError.AccountLocked, login.codeErrorFlow.value)
        assertFalse(pm.isLoggedIn.value)

        // One code was asked for above; the stub allows five.
        repeat(5) { ResendCodeLambda(login)() }
        // enterCode made the first request, so the fifth resend is the sixth; the stub answers a
        // count above five with 429.
        assertEquals(LoginError.ResendLimit, login.codeErrorFlow.value)
    }

    @Test
    fun aNewEmailCompletesItsRegistrationAndIsSignedIn() = test("shop-a3") {
        enterCode(server, "new@shop.example")
        assertEquals(CreateAccountStep, login.navStackFlow.value.last())

        login.firstName.value = "Noa"
        login.lastName.value = "Berg"
        login.birthDate.value = LocalDate.of(1995, 6, 1)
        login.submitProfile()
        assertEquals(LoginError.InvalidGender, login.genderInputErrorFlow.value)
        login.genderInput.value = "non_binary"
        login.birthDate.value = LocalDate.now().minusYears(17)
        login.submitProfile()
        assertEquals(LoginError.MinimumAge, login.birthDateErrorFlow.value)

        login.birthDate.value = LocalDate.of(1995, 6, 1)
        login.submitProfile()
        // The login listener runs after loading is cleared; the name is the last thing it loads.
        pm.fullName.first { it != null }

        assertEquals("1995-06-01", consumer.accounts.getValue("new@shop.example").details.getString("date_of_birth"))
        assertNotNull(EncryptedTokenStore(app, "shop-a3").refreshToken)
        assertEquals("Noa Berg", pm.fullName.value)
        assertEquals(Gender.NON_BINARY, pm.userGender.value)
        assertEquals(listOf("Noa"), pm.profiles.value.map { it.name })
    }

    @Test
    fun profilesAreAddedRenamedAndRemoved() = test("shop-a4") {
        knownAccount("ana@shop.example")
        enterCode(server, "ana@shop.example")
        val defaultId = pm.selectedProfileId.value!!

        val id = pm.addProfile("Kid")
        assertEquals(id, pm.selectedProfileId.value)
        pm.renameProfile(id, "Mia")
        pm.refreshProfiles().join()
        assertEquals(listOf("Ana", "Mia"), pm.profiles.value.map { it.name })

        pm.deleteProfile(id)
        assertEquals(listOf("Ana"), pm.profiles.value.map { it.name })
        assertEquals(defaultId, pm.selectedProfileId.value)
        assertTrue(AnalyticsEvent.ProfileDelete in events)
    }

    @Test
    fun detailsPreferencesMeasurementsAndShoeReferencesAreSavedAndReadBack() = test("shop-a5") {
        knownAccount("ana@shop.example")
        enterCode(server, "ana@shop.example")
        val profileId = pm.selectedProfileId.value!!

        pm.setProfileName("Ana", "Ruiz")
        pm.setGenderAndBirthDate(Gender.FEMALE, "1991-01-01")
        pm.updatePreferences(PreferencesRequest("casual", "loose", "blue", "cotton", "running"))
        pm.updateProfile(profileId, PatchProfileRequest(height = 170.0, weight = 60.0))
        // The stub keeps a caller's reference id only on a PUT to that id; its POST names
        // references sr-N.
        pm.addShoeReference(profileId, "ref-1", 12, "eu-40")
        pm.addShoeReference(profileId, "ref-2", 14, "eu-41")
        pm.deleteShoeReference(profileId, "ref-1")

        // A fresh manager reads it all from the server.
        val again = ProfileManager(pm.api, store, pm.scope, AccountEventListener { _, _ -> }, "shop-a5")
        again.load()
        assertEquals("Ana Ruiz", again.fullName.value)
        assertEquals("1991-01-01", again.userBirthDate.value)
        assertEquals("loose", again.userPreferences.value?.fit)
        assertEquals(170.0, again.loadSizeProfile(profileId)?.height)
        assertEquals(listOf("ref-2"), again.loadSizeReferences(profileId)?.map { it.id })
    }

    @Test
    fun theAccountIsDeletedWithTheCodeItWasSent() = test("shop-a6") {
        knownAccount("ana@shop.example")
        enterCode(server, "ana@shop.example")

        pm.requestAccountDestroy()
        val code = consumer.deletionCodes.getValue("ana@shop.example")
        // A first wrong code is below the stub's lock at three, so it fails with 400 and the right
        // code still works.
        val wrong = assertThrows(HttpException::class.java) {
            runBlocking { pm.confirmAccountDestroy(if (code == "0000") "1111" else "0000") }
        }
        assertEquals(400, wrong.statusCode)
        pm.confirmAccountDestroy(code)

        assertFalse(consumer.accounts.containsKey("ana@shop.example"))
        assertTrue(AnalyticsEvent.UserDelete in events)
    }

    @Test
    fun anExpiredSessionIsRefreshedAFailedRefreshAndSignOutClearTheTokens() = test("shop-a7") {
        knownAccount("ana@shop.example")
        enterCode(server, "ana@shop.example")
        val first = store.accessToken

        // With access tokens gone the next call gets 401 while the refresh token still works; the
        // new access token and the second profile show the call went through after a refresh.
        consumer.expireTokens()
        pm.addProfile("Kid")
        assertTrue(store.accessToken != first)
        assertEquals(2, consumer.accounts.getValue("ana@shop.example").profiles.size)

        // Now the refresh is refused too, which ends with the manager signed out and the stored
        // access token gone.
        consumer.expireTokens(refresh = true)
        pm.fetchProfiles()
        assertFalse(pm.isLoggedIn.value)
        assertNull(EncryptedTokenStore(app, "shop-a7").accessToken)

        enterCode(server, "ana@shop.example")
        assertTrue(pm.isLoggedIn.value)
        pm.logout()
        assertNull(EncryptedTokenStore(app, "shop-a7").refreshToken)
        assertEquals(emptyList<Any>(), pm.profiles.value)
    }
}
