/*
 * Drives the login flow views, opened by NavigateToLoginAction, against the stub. It covers a
 * known email signing in with its code and a new email passing the account form's checks in order.
 * It also covers the messages for wrong codes, the lock and too many code requests.
 */
package app.account.ui

import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import api.EncryptedTokenStore
import evnotro.compose.components.NavigateToLoginAction
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test

/** A2, A3: the login flow's views as the finder's login entry opens them. */
class LoginTest : AccountUiTest() {
    @Test
    fun aKnownEmailSignsInWithItsCode() {
        h.consumer.addAccount("ana@shop.example", "Ana", "Lopez", "female", "1990-04-02")
        val vm = h.finder("shop-l1")
        NavigateToLoginAction(vm)()
        h.show(vm)

        // An incomplete address is refused with the email message before any code is sent.
        h.field().performTextInput("ana@shop")
        h.click("Continue")
        h.text("Please enter a valid email address.")
        h.field().performTextReplacement("ana@shop.example")
        h.click("Continue")
        h.text("Verify email")
        // Typing the whole code into the first field is enough; the next line waits for the
        // welcome message with no click.
        h.field().performTextInput(h.consumer.codes.getValue("ana@shop.example"))

        h.text("Signed in as Ana")
        // A finished sign-in closes the overlay, stores a refresh token for this client, and loads
        // a single profile named after the account.
        assertFalse(vm.accountOverlayOpenFlow.value)
        assertNotNull(EncryptedTokenStore(h.app, "shop-l1").refreshToken)
        assertEquals(listOf("Ana"), vm.accountManager.profiles.value.map { it.name })
    }

    @Test
    fun aNewEmailCreatesItsAccountAfterTheFormChecks() {
        val vm = h.finder("shop-l2")
        NavigateToLoginAction(vm)()
        h.show(vm)
        h.field().performTextInput("noa@shop.example")
        h.click("Continue")
        h.text("Verify email")
        h.field().performTextInput(h.consumer.codes.getValue("noa@shop.example"))

        h.text("Create account")
        // The form shows its checks one at a time: names, then gender, then date of birth, then
        // age.
        h.click("Confirm")
        h.text("Please enter your first and last names.")
        h.field(0).performTextInput("Noa")
        h.field(1).performTextInput("Berg")
        h.click("Confirm")
        h.text("Please select a valid gender option.")
        h.click("Select gender")
        h.click("Non-binary")
        h.click("Confirm")
        h.text("Please enter a valid date of birth.")
        // Day 1 and June, together with the year entered later, give 1995-06-01.
        h.field(2).performTextInput("1")
        h.click("Month")
        h.click("June")
        // A birth year seventeen years back is under 18.
        h.field(3).performTextInput((LocalDate.now().year - 17).toString())
        h.click("Confirm")
        h.text("You must be at least 18 years old to sign up.")
        h.field(3).performTextReplacement("1995")
        h.click("Confirm")

        h.text("Signed in as Noa")
        val details = h.consumer.accounts.getValue("noa@shop.example").details
        assertEquals("non_binary 1995-06-01", details.getString("gender") + " " + details.getString("date_of_birth"))
        assertEquals("Noa Berg", vm.accountManager.fullName.value)
    }

    @Test
    fun wrongCodesThenTheLockAndTooManyCodeRequestsShowTheirMessages() {
        h.consumer.addAccount("ana@shop.example", "Ana", "Lopez", "female", "1990-04-02")
        val vm = h.finder("shop-l3")
        NavigateToLoginAction(vm)()
        h.show(vm)
        h.field().performTextInput("ana@shop.example")
        h.click("Continue")
        h.text("Verify email")
        // Picks a code that is sure to differ from the real one.
        val wrong = if (h.consumer.codes.getValue("ana@shop.example") == "1111") "2222" else "1111"

        h.field().performTextInput(wrong)
        h.text("The code you entered was not correct or has expired.")
        // Two more wrong codes, each waiting for its request to finish, bring on the lock message.
        repeat(2) {
            h.field().performTextReplacement(wrong)
            h.until { !vm.loginFlowViewModel.loadingFlow.value }
        }
        h.text("Your account has been locked for 30 minutes due to too many failed login attempts.")

        // One code was asked for; the stub gives five.
        repeat(5) {
            h.settle(1_100)
            // The substring match lets the Resend label carry more text than the word itself.
            h.click("Resend", substring = true)
        }
        h.text("You have made too many requests. Please try again later.")
        // The first request plus five resends gives the six calls counted.
        assertEquals(6, h.server.calls.count { it.path == "/v0/auth/start/email" })
    }
}
