/*
 * Validates sizing form inputs against fixed ranges and converts centimetres to feet and inches.
 */
package app.sizing

import kotlin.math.roundToInt

object MeasureUtils {

    val hrefTagRegex = Regex("<Href\\s[^>]*>([^<]+)</Href>", RegexOption.IGNORE_CASE)
    val comparisonWords = listOf("narrower", "average", "wider")

    /**
     * returns the first failing field, checked age, gender, height, weight, or null when all parse
     * and are in range.
     */
    fun validateInputs(
        age: String,
        gender: Gender?,
        heightCm: String,
        weightKg: String,
    ): MeasurementField? {
        val ageNum = age.toIntOrNull()
        if (ageNum == null || ageNum !in 1..120) return MeasurementField.Age
        if (gender == null) return MeasurementField.Gender
        val heightNum = heightCm.toIntOrNull()
        if (heightNum == null || heightNum !in 1..230) return MeasurementField.Height
        val weightNum = weightKg.toIntOrNull()
        if (weightNum == null || weightNum !in 1..200) return MeasurementField.Weight
        return null
    }

    fun toFeetInches(cm: Int): FeetAndInches {
        val inches = cm * 0.393701
        val feet = (inches / 12).toInt()
        val rem = (inches % 12).roundToInt()
        // a remainder rounding to 12 carries into feet: 182 cm is 71.65 in, so 5 ft plus 12
        // becomes 6 ft 0 in.
        val adjustedFeet = feet + rem / 12
        val adjustedInches = rem % 12
        return FeetAndInches(adjustedFeet, adjustedInches)
    }

}
