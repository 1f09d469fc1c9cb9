/*
 * Signs in on the stub, opens the account overlay, then edits the name, the birth year and the
 * style in turn. After each save it reads the values the stub stored. It also checks both
 * birth-date refusals and that the contact page shows the account email.
 */
package app.account.ui

import androidx.compose.ui.test.performTextReplacement
import evnotro.compose.components.AccountOverlayAction
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

/** A5: the account details pages; each save reaches the stub and shows on return. */
class AccountDetailsTest : AccountUiTest() {
    @Test
    fun nameGenderAndBirthDateAboutYouAndContact() {
        val vm = h.signedIn("shop-d1")
        AccountOverlayAction(vm)()
        h.show(vm)
        val details = h.consumer.accounts.getValue("ana@shop.example").details

        h.click("Ana Lopez")
        h.click("Name")
        h.field(0).performTextReplacement("Anna")
        h.click("Save")
        h.text("Anna Lopez")
        assertEquals("Anna", details.getString("first_name"))

        h.click("Gender and age")
        // A birth year ten years back is under 18, so the age message shows. The year 1890 is
        // refused as an invalid date, and 1991 is accepted.
        h.field(1).performTextReplacement((LocalDate.now().year - 10).toString())
        h.click("Save")
        h.text("You must be at least 18 years old to sign up.")
        h.field(1).performTextReplacement("1890")
        h.click("Save")
        h.text("Please enter a valid date of birth.")
        h.field(1).performTextReplacement("1991")
        h.click("Save")
        h.text("Female", substring = true)
        // Only the year was changed, so the month and day come from the account's 1990-04-02.
        assertEquals("1991-04-02", details.getString("date_of_birth"))

        h.click("About you")
        // The padded input is stored trimmed, as "minimal".
        h.field(0).performTextReplacement(" minimal ")
        h.click("Save")
        h.text("Contact information")
        assertEquals("minimal", h.consumer.accounts.getValue("ana@shop.example").preferences.getString("style"))
        h.click("About you")
        h.text("minimal")
        h.click("Cancel")

        h.click("Contact information")
        h.text("ana@shop.example")
    }
}
