/*
 * Drives the account overlay's measurements pages end to end. Each test signs in, opens the
 * overlay and fills a page through the UI. It then checks two things: the summary shown on return,
 * and the values saved on the account's first profile or on its shoe references. The first test
 * covers height and weight in both unit systems, a body-shape step, a save abandoned while the
 * server holds it, and the bra size. The second covers foot width, then adds, edits and deletes a
 * shoe reference, and finally adds one the server refuses.
 */
package app.account.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.sizing.MeasurementStep
import app.sizing2.SizeStrings
import evnotro.compose.components.AccountOverlayAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** A7: a profile's measurements, each save sent to the stub and shown on return. */
// Tall enough for a body-shape step's options to show below its picture.
@Config(qualifiers = "w400dp-h1400dp")
class MeasurementsTest : AccountUiTest() {
    @Test
    fun heightAndWeightInBothSystemsABodyShapeStepAndTheBraSize() {
        val vm = h.signedIn("shop-m1")
        AccountOverlayAction(vm)()
        h.show(vm)
        // The assertions below read this same object after each save, so each save is expected to
        // update the stored profile in place rather than replace it.
        val profile = h.consumer.accounts.getValue("ana@shop.example").profiles[0]

        h.click("Measurements")
        h.click("Height & weight")
        h.field(0).performTextReplacement("170")
        h.field(1).performTextReplacement("65")
        h.click("Save")
        h.text("170 cm, 65 kg")
        // The metric entries are stored as doubles, so they read back as "170.0" and "65.0".
        assertEquals("170.0 65.0", "${profile.getDouble("height")} ${profile.getDouble("weight")}")

        h.click("Height & weight")
        h.click("kg")
        h.click("lb")
        h.field(2).performTextReplacement("150")
        h.click("Save")
        // The height switches to imperial with the weight. 170 cm is 66.9 in, which rounds to 67
        // in, or 5 ft 7 in.
        h.text("5'7\", 150 lb")
        // 150 lb is about 68.04 kg, and the exact 68.0 shows that the weight is kept in whole
        // kilograms.
        assertEquals(68.0, profile.getDouble("weight"), 0.0)

        h.click("Shoulders")
        h.click("Wider")
        h.click("Save")
        h.text("Wider")
        // The option's label "Wider" is saved as its lower-case key.
        assertEquals("wider", profile.getString("shoulder_width"))

        // A save whose page is left while the server still holds it reports no failure.
        h.consumer.holdUpdates = CountDownLatch(1)
        // The save runs on an IO coroutine, outside the UI. While the update is held it cannot
        // finish, so cancelling it after 300 ms acts as leaving the page mid-request.
        val save = CoroutineScope(Dispatchers.IO).launch {
            SubmitPageLambda(vm.accountManager, profile.getString("id"), MeasurementStep.ShoulderWidth, "slimmer", {},
                mutableStateOf(SizeStrings.profileStrings), mutableStateOf(true))
        }
        Thread.sleep(300)
        save.cancel()
        h.consumer.holdUpdates!!.countDown()
        // Waiting for the cancelled job to end makes sure the held request has returned before the
        // message is checked.
        runBlocking { save.join() }
        h.settle(500)
        assertEquals(null, vm.accountManager.activeMessage.value)

        h.click("Bra size")
        h.click("75")
        h.click("B")
        h.click("Save")
        h.text("75B")
        // The band and cup are stored as separate fields, together with the size system "EU".
        assertEquals("EU 75 B", "${profile.getString("bra_system")} ${profile.getString("bra_band_size")} ${profile.getString("bra_cup_size")}")
    }

    @Test
    fun footWidthAndShoeReferencesAddedEditedAndDeleted() {
        val vm = h.signedIn("shop-m2")
        AccountOverlayAction(vm)()
        h.show(vm)
        // A lambda, so each call re-reads the list for profile "sp-1". orEmpty turns a missing
        // entry into an empty list, so a deleted last reference counts as 0.
        val references = { h.consumer.accounts.getValue("ana@shop.example").shoeReferences["sp-1"].orEmpty() }

        h.click("Measurements")
        h.click("Feet")
        h.click("Foot width")
        h.click("Narrower")
        h.click("Save")
        h.text("Narrower")

        h.click("Add shoe reference")
        h.click("Peak")
        h.click("Continue")
        h.click("42")
        h.click("Confirm")
        h.text("Peak, 42", substring = true)
        // Choosing "Peak" is stored as brand id 2.
        assertEquals(listOf(2), references().map { it.getInt("brand_id") })

        // Index 0 opens the menu of the first, and only, listed reference.
        h.compose.onAllNodesWithContentDescription("More options")[0].performClick()
        h.click("Edit")
        h.click("43")
        h.click("Confirm")
        h.text("Peak, 43", substring = true)
        // Editing replaces the reference rather than adding a second one.
        assertEquals(1, references().size)

        h.compose.onAllNodesWithContentDescription("More options")[0].performClick()
        h.click("Delete")
        h.gone("Peak, 43")
        assertEquals(0, references().size)

        // A reference the server does not take is not listed: the editor stays open with the error.
        h.click("Add shoe reference")
        h.click("Peak")
        h.click("Continue")
        h.click("42")
        // With the refresh token expired as well, the Confirm's save cannot get through, so
        // nothing is stored.
        h.consumer.expireTokens(refresh = true)
        h.click("Confirm")
        h.text("Couldn't save your changes, please try again.")
        h.text("Confirm")
        assertEquals(0, references().size)
    }
}
