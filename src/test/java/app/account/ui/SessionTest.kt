/*
 * Covers the session as the account UI sees it: signing out, one token refresh after an expired
 * access token, a save replayed after a refresh, and the lifetime of toast messages. The checks
 * read the view model's flags, the token store kept under each client id, and the number of
 * refresh calls recorded on the server. The refresh count grows across a test, so every expected
 * value includes all earlier refreshes.
 */
package app.account.ui

import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.geometry.Offset
import api.EncryptedTokenStore
import evnotro.compose.components.AccountOverlayAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test

/** A8 sign out, A10 expired session, A11 toasts. */
class SessionTest : AccountUiTest() {
    @Test
    fun signOutClearsTheTokensAndSaysGoodbye() {
        val vm = h.signedIn("shop-s1")
        AccountOverlayAction(vm)()
        h.show(vm)

        h.click("Ana Lopez")
        h.click("Sign out")
        // The confirmation dialog repeats the button's label, so the second "Sign out" tap
        // confirms.
        h.text("Sign out from SizeMate?")
        h.click("Sign out")

        h.text("See you later!")
        assertFalse(vm.accountOverlayOpenFlow.value)
        assertFalse(vm.accountManager.isLoggedIn.value)
        // A fresh store for the same client id reads what was persisted, so null shows the tokens
        // were removed from storage.
        assertNull(EncryptedTokenStore(h.app, "shop-s1").accessToken)
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedOnceAndAFailedRefreshSignsOut() {
        val vm = h.signedIn("shop-s2")
        val pm = vm.accountManager
        // The profile is renamed only on the server, so "Anita" can appear only if the profiles
        // are fetched again after the refresh.
        h.consumer.accounts.getValue("ana@shop.example").profiles[0].put("name", "Anita")
        h.consumer.expireTokens()
        AccountOverlayAction(vm)()
        h.show(vm)

        // The overlay reloads the profiles: a 401, one refresh, and the call again.
        h.until { pm.profiles.value.single().name == "Anita" }
        // Exactly one refresh: the call that got the 401 is retried once rather than refreshing
        // again.
        assertEquals(1, h.server.calls.count { it.path == "/v0/auth/tokens/refresh" })
        assertTrue(pm.isLoggedIn.value)

        vm.dismissAccountOverlay()
        h.gone("Account settings")
        // This time the refresh token fails too, so the overlay's reload ends in sign-out instead
        // of a retry.
        h.consumer.expireTokens(refresh = true)
        AccountOverlayAction(vm)()
        h.text("See you later!")
        assertFalse(pm.isLoggedIn.value)
        assertNull(EncryptedTokenStore(h.app, "shop-s2").refreshToken)
    }

    @Test
    fun aChangeSavedAfterTheSessionExpiredIsSentAgainAfterOneRefresh() {
        val vm = h.signedIn("shop-s4")
        val account = h.consumer.accounts.getValue("ana@shop.example")
        // A copy of the first profile, with a new id and name and not the default, gives a profile
        // that can be removed while one stays.
        account.profiles += JSONObject(account.profiles[0].toString()).put("id", "sp-kid").put("name", "Kid")
            .put("default_profile", false)
        AccountOverlayAction(vm)()
        h.show(vm)
        val refreshes = { h.server.calls.count { it.path == "/v0/auth/tokens/refresh" } }

        h.click("Ana Lopez")
        h.click("About you")
        // Expiring the token after the page is open makes the save's first attempt the call that
        // meets the 401.
        h.consumer.expireTokens()
        h.field(0).performTextReplacement("minimal")
        h.click("Save")
        h.until { account.preferences.optString("style") == "minimal" }
        assertEquals(1, refreshes())

        vm.dismissAccountOverlay()
        h.gone("Account settings")
        AccountOverlayAction(vm)()
        h.click("Manage size profiles")
        h.click("Kid")
        h.click("Profile settings")
        h.click("Remove profile")
        h.consumer.expireTokens()
        h.click("Remove")
        h.until { account.profiles.size == 1 }
        // Two in total: one refresh for each expired save, and neither save caused a sign-out.
        assertEquals(2, refreshes())
        assertTrue(vm.accountManager.isLoggedIn.value)
    }

    @Test
    fun toastsHideByThemselvesAndASwipeDownDismissesThem() {
        val vm = h.finder("shop-s3")
        h.show(vm)
        val pm = vm.accountManager

        pm.showMessage("Hello")
        h.text("Hello")
        // 3.1 s is just over the message's three-second lifetime.
        h.settle(3_100)
        h.gone("Hello")

        pm.showMessage("Again")
        // A 300 px drag straight down from the toast's centre.
        h.text("Again").performTouchInput { swipe(center, center + Offset(0f, 300f)) }
        h.settle(300)
        // Well before the message's own three seconds.
        assertNull(pm.activeMessage.value)
    }
}
