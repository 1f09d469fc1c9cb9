/*
 * Exercises size-profile management from the account overlay: adding, switching, shopping from a
 * profile's detail, renaming, setting gender and age, and removing. Each test assigns the view
 * model to vm first, and pm reads the account manager through it, so pm must not be used before
 * that assignment. The assertions look at the manager's selected profile and profile list, and
 * also at the profiles stored on the account.
 */
package app.account.ui

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import evnotro.compose.components.AccountOverlayAction
import evnotro.compose.components.ProfileSwitcherAction
import org.junit.Assert.assertEquals
import org.junit.Test

/** A6: size profiles: add, switch, detail, rename, gender and age, remove. */
class ProfilesTest : AccountUiTest() {
    /**
     * A getter, not a stored value, so it always follows the vm the current test assigned.
     */
    private val pm get() = vm.accountManager
    private lateinit var vm: valsarel.SizeFinderViewModel

    @Test
    fun addAProfileSwitchBackAndShopForItFromItsDetail() {
        vm = h.signedIn("shop-p1")
        AccountOverlayAction(vm)()
        h.show(vm)

        h.click("Add new size profile")
        h.field().performTextInput("Kid")
        h.click("Save")
        h.text("New size profile added!")
        // Saving a new profile closes the overlay and makes the new profile the selected one.
        h.until { !vm.accountOverlayOpenFlow.value }
        assertEquals("Kid", pm.selectedProfile?.name)
        // The message lies over the top rows until it hides.
        h.until { pm.activeMessage.value == null }

        // Tapping the account holder's full name in the switcher selects the first profile, which
        // the message names by its short name.
        ProfileSwitcherAction(vm)()
        h.click("Ana Lopez")
        h.text("Switched to Ana")
        assertEquals("Ana", pm.selectedProfile?.name)
        h.until { pm.activeMessage.value == null }

        AccountOverlayAction(vm)()
        h.click("Manage size profiles")
        h.click("Kid")
        h.click("Shop for Kid")
        // Both conditions go in one wait because selecting the profile and closing the overlay
        // need not happen in the same frame.
        h.until { pm.selectedProfile?.name == "Kid" && !vm.accountOverlayOpenFlow.value }
    }

    @Test
    fun renameSetGenderAndAgeAndRemoveAProfile() {
        vm = h.signedIn("shop-p2")
        AccountOverlayAction(vm)()
        h.show(vm)
        h.click("Add new size profile")
        h.field().performTextInput("Kid")
        h.click("Save")
        // Waits for the overlay to close and for the toast to hide, so the next taps are not
        // covered.
        h.until { !vm.accountOverlayOpenFlow.value && pm.activeMessage.value == null }
        // New profiles are appended, so the last entry is the one just added.
        val kid = h.consumer.accounts.getValue("ana@shop.example").profiles.last()

        AccountOverlayAction(vm)()
        h.click("Manage size profiles")
        h.click("Kid")
        h.click("Profile settings")
        h.click("Name")
        h.field().performTextReplacement("Kiddo")
        h.click("Save")
        h.text("Kiddo")
        assertEquals("Kiddo", kid.getString("name"))

        h.click("Gender and age")
        h.click("Select gender")
        h.click("Female")
        // An age of 5 is refused and 9 is accepted, so the form's lower bound lies between them.
        h.field().performTextInput("5")
        h.click("Save")
        h.text("Please enter a valid age.")
        h.field().performTextReplacement("9")
        h.click("Save")
        h.text("Female, 9")
        // The gender label "Female" is stored as the lower-case "female".
        assertEquals("female 9", kid.getString("gender") + " " + kid.getInt("age"))

        h.click("Remove profile")
        h.click("Remove")
        h.text("Size profile removed")
        // After removing the selected profile, the manager falls back to the remaining one.
        h.until { pm.profiles.value.size == 1 }
        assertEquals("Ana", pm.selectedProfile?.name)
        assertEquals(1, h.consumer.accounts.getValue("ana@shop.example").profiles.size)
    }
}
