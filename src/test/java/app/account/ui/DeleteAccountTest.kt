/*
 * Walks the delete-account flow from the account home to the code step. It checks that the emailed
 * code deletes the account and signs out, and that refused codes and a rate-limited reply show
 * their messages.
 */
package app.account.ui

import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import evnotro.compose.components.AccountOverlayAction
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.StubServer

/** A9: delete the account: confirm, code, verify, done. */
class DeleteAccountTest : AccountUiTest() {
    /**
     * Shared opening for both tests: signs in, shows the overlay, and confirms the deletion until
     * the code prompt names the email.
     */
    private fun openCodeStep(client: String) = h.signedIn(client).also { vm ->
        AccountOverlayAction(vm)()
        h.show(vm)
        h.click("Ana Lopez")
        h.click("Delete account")
        h.click("Delete")
        h.text("To delete the account, enter the verification code sent to ana@shop.example")
    }

    @Test
    fun theEmailedCodeDeletesTheAccountAndBackToStartSignsOut() {
        val vm = openCodeStep("shop-x1")
        // A two-digit entry is refused with the not-correct message.
        h.field().performTextInput("12")
        h.click("Confirm")
        h.text("The code you entered was not correct or has expired.")

        h.field().performTextReplacement(h.consumer.deletionCodes.getValue("ana@shop.example"))
        h.click("Account has been deleted")
        h.click("Back to start")

        h.until { !vm.accountOverlayOpenFlow.value }
        assertFalse(vm.accountManager.isLoggedIn.value)
        assertNull(h.consumer.accounts["ana@shop.example"])
    }

    @Test
    fun refusedCodesShowTheGeneralLockedAndTooManyRequestsMessages() {
        // With a limit of two, the first wrong code shows the general error and the second shows
        // the lock message.
        h.consumer.maxWrongCodes = 2
        openCodeStep("shop-x2")
        // Picks a code that is sure to differ from the real one.
        val wrong = if (h.consumer.deletionCodes.getValue("ana@shop.example") == "1111") "2222" else "1111"

        h.field().performTextInput(wrong)
        h.text("Something went wrong, please try again.")
        h.field().performTextReplacement(wrong)
        h.text("Your account has been locked for 30 minutes due to too many failed login attempts.")
        // The route pattern is a regex. The next Confirm gets a 429 reply, which shows the
        // too-many-requests message.
        h.server.route("POST", "cgw\\.acme\\.example/v0/consumers/destroy/complete") { _, _ -> StubServer.Reply(429, "{}") }
        h.click("Confirm")
        h.text("You have made too many requests. Please try again later.")
    }
}
