package app.account.ui

import evnotro.compose.components.AccountOverlayAction
import evnotro.compose.components.NavigateToLoginAction
import evnotro.compose.components.ProfileSwitcherAction
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A1, A4: the account overlay as the finder's header opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class AccountOverlayTest {
    @get:Rule
    val compose = accountComposeRule()
    private val h by lazy { AccountHarness(compose) }

    @After
    fun close() = h.close()

    @Test
    fun theHeaderEntriesOpenHomeSwitcherAndLoginAndBackOnHomeCloses() {
        val vm = h.signedIn("shop-o1")
        h.show(vm)

        ProfileSwitcherAction(vm)()
        h.text("Profile settings")
        vm.dismissAccountOverlay()

        NavigateToLoginAction(vm)()
        h.text("Sign in or create account")
        vm.dismissAccountOverlay()

        AccountOverlayAction(vm)()
        h.text("Account settings")
        h.click("Back")
        h.until { !vm.productSearchActiveFlow.value }
        assertFalse(vm.isRefreshingFlow.value)
    }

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
