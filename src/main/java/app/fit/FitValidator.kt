/*
 * Checks a size profile field by field and returns false at the first missing one. A true result
 * needs age, height and weight, the age-15 body set when it applies, and a non-empty marks list.
 * For example, a 14-year-old with age, height, weight and one mark passes without any body-shape
 * answer.
 */
package app.fit

/**
 * Decides whether a size profile has enough data to show a recommendation. Missing height or
 * weight always fails. The extra body checks apply only from age 15.
 */
object FitValidator {
    /**
     * Only the size of marks is used; its elements are never inspected, so any element type is
     * accepted.
     */
    fun isRecommendable(sizeProfile: SizeProfileResponse?, marks: List<*>?): Boolean {
        // A null profile or null marks list is missing data, as is an empty marks list.
        if (sizeProfile == null || marks == null) return false
        // A null age fails before height or weight are checked, and the age value then decides
        // whether the body-measurement branch runs; 15 itself is included.
        val age = sizeProfile.age ?: return false
        if (sizeProfile.height == null || sizeProfile.weight == null) return false
        // From age 15 the full set of body measurements is required
        if (age >= 15) {
            // Women must give both bra band and bra cup size. Everyone else must give a chest
            // shape instead.
            val validChest = if (sizeProfile.gender == Gender.FEMALE) {
                sizeProfile.braBandSize != null && sizeProfile.braCupSize != null
            } else {
                sizeProfile.chestShape != null
            }
            if (sizeProfile.shoulderWidth == null) return false
            if (!validChest) return false
            if (sizeProfile.waistWidth == null) return false
            if (sizeProfile.hipAndThighWidth == null) return false
            if (sizeProfile.bodyProportions == null) return false
            if (sizeProfile.footWidth == null) return false
        }
        // Every measurement check has passed, so the result now depends only on whether any marks
        // exist.
        return marks.isNotEmpty()
    }
}
