/*
 * Plain unit tests of the size finder's rule helpers, with no UI. They cover the order and ranges
 * of the measurement check, centimetres to feet and inches, the step sequence chosen from product
 * category, age and shoe widths, and the possessive form of names per language. Each assertion
 * pairs inputs with the expected output, so a changed rule shows up as one failing pair.
 */
package app.sizing

import app.fit.ProductCategory
import app.sizing.MeasurementStep.BodyProportions
import app.sizing.MeasurementStep.ChestShape
import app.sizing.MeasurementStep.Fit
import app.sizing.MeasurementStep.FootWidth
import app.sizing.MeasurementStep.HipAndThighWidth
import app.sizing.MeasurementStep.Measurements
import app.sizing.MeasurementStep.Recommendation
import app.sizing.MeasurementStep.ShoeBrand
import app.sizing.MeasurementStep.ShoeSize
import app.sizing.MeasurementStep.ShoeWidth
import app.sizing.MeasurementStep.ShoulderWidth
import app.sizing.MeasurementStep.WaistWidth
import app.sizing2.PossessiveFormatter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the finder's steps rest on: the checks of the measurements, the step order, names. */
class FinderRulesTest {

    @Test
    fun measurementsAreCheckedInOrderWithinTheirInclusiveRanges() {
        fun check(age: String, gender: Gender?, height: String, weight: String) =
            MeasureUtils.validateInputs(age, gender, height, weight)

        // Both ends of each range pass: age 1–120, height 1–230, weight 1–200. Gender.Unknown
        // counts as given, unlike null.
        assertEquals(null, check("1", Gender.Male, "1", "1"))
        assertEquals(null, check("120", Gender.Unknown, "230", "200"))
        // The first failing field wins: age, then gender, height, weight.
        assertEquals(MeasurementField.Age, check("", null, "", ""))
        assertEquals(MeasurementField.Age, check("121", Gender.Male, "180", "80"))
        assertEquals(MeasurementField.Age, check("0", Gender.Male, "180", "80"))
        // A null gender is reported before the zero height and weight are looked at.
        assertEquals(MeasurementField.Gender, check("30", null, "0", "0"))
        assertEquals(MeasurementField.Height, check("30", Gender.Female, "231", "0"))
        // "1.8" lies within 1–230 yet is refused, so the height check rejects this form of input
        // and not only out-of-range values.
        assertEquals(MeasurementField.Height, check("30", Gender.Female, "1.8", "60"))
        assertEquals(MeasurementField.Weight, check("30", Gender.Female, "170", "201"))
        assertEquals(MeasurementField.Weight, check("30", Gender.Female, "170", "0"))
    }

    @Test
    fun heightsShowInFeetAndInchesWithTheRoundedInchCarried() {
        // 180 cm is 70.87 in, which rounds to 71, giving 5 ft 11 in.
        assertEquals(listOf(5, 11), MeasureUtils.toFeetInches(180).let { listOf(it.feet, it.inches) })
        // 182 cm is 5 ft 11.65 in, which rounds to 6 ft 0 in.
        assertEquals(listOf(6, 0), MeasureUtils.toFeetInches(182).let { listOf(it.feet, it.inches) })
    }

    @Test
    fun stepsFollowTheProductAndTheAge() {
        fun steps(flow: ProductCategory, age: Int, widths: Boolean = false) = FlowRules.requiredSteps(flow, age, widths)

        // At 15 a tops shopper already gets the body-shape steps, while 14 skips them below, so
        // the child cut-off lies between 14 and 15.
        assertEquals(listOf(Measurements, ShoulderWidth, ChestShape, WaistWidth, Fit, Recommendation), steps(ProductCategory.Tops, 15))
        assertEquals(listOf(Measurements, WaistWidth, HipAndThighWidth, BodyProportions, Fit, Recommendation), steps(ProductCategory.Bottoms, 40))
        assertEquals(
            listOf(Measurements, ShoulderWidth, ChestShape, WaistWidth, HipAndThighWidth, BodyProportions, Fit, Recommendation),
            steps(ProductCategory.FullBody, 40),
        )
        // Children skip the body shapes.
        assertEquals(listOf(Measurements, Fit, Recommendation), steps(ProductCategory.FullBody, 14))
        // Footwear asks for the shoe's width only when its chart has several, else for the foot's.
        assertEquals(listOf(ShoeBrand, ShoeSize, ShoeWidth, Recommendation), steps(ProductCategory.Footwear, 40, widths = true))
        // Without several widths in the chart, and at any age, footwear asks for the foot's width.
        assertEquals(listOf(ShoeBrand, ShoeSize, FootWidth, Recommendation), steps(ProductCategory.Footwear, 8))
    }

    @Test
    fun possessivesFollowEachLanguagesRule() {
        // English adds ’s, or only ’ after a final s. Norwegian, Danish, German and Dutch add s
        // with no apostrophe, and German and Dutch use ’ after a final s or x. Swedish leaves a
        // name that ends in s unchanged.
        val forms = listOf(
            "en" to "Anna" to "Anna’s", "en" to "James" to "James’",
            "nb" to "Ola" to "Olas", "sv" to "Lars" to "Lars", "da" to "Mette" to "Mettes",
            "de" to "Max" to "Max’", "de" to "Anna" to "Annas", "nl" to "Sanne" to "Sannes", "nl" to "Kees" to "Kees’",
            // Unknown languages keep the name; long names are cut to twelve letters first.
            "fr" to "Claire" to "Claire", "en" to "Maximiliansson" to "Maximilianss...’s",
        )
        // Each entry is (language to name) to expected. The formatter takes the name first, then
        // the language.
        for ((input, expected) in forms) assertEquals(expected, PossessiveFormatter.toPossessive(input.second, input.first))
    }
}
