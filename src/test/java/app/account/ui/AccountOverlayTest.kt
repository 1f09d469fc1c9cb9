/*
 * Signs in and opens the account home. It checks the name and the measurements section, then
 * starts a new size profile and expects the naming page.
 */
package app.account.ui

import evnotro.compose.components.AccountOverlayAction
import org.junit.Test

/** A4: the account home as the finder's header opens it. */
class AccountOverlayTest : AccountUiTest() {
    @Test
    fun homeShowsTheNameTheSizeProfileAndTheProfilesRow() {
        val vm = h.signedIn("shop-o2")
        AccountOverlayAction(vm)()
        h.show(vm)

        h.text("Ana Lopez")
        h.text("Measurements")
        h.click("Add new size profile")
        h.text("Name size profile")
    }
}
