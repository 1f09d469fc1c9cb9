/*
 * Carries optional profile fields in one request; each defaults to null, so a caller names only
 * the fields it sets.
 */
package app.fit

/**
 * Height and weight are Doubles, garment fit and length are Ints, and the body-shape and bra
 * answers are Strings.
 */
data class PatchProfileRequest(
    val name: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val height: Double? = null,
    val weight: Double? = null,
    val shoulderWidth: String? = null,
    val chestShape: String? = null,
    val waistWidth: String? = null,
    val hipAndThighWidth: String? = null,
    val bodyProportions: String? = null,
    val braSystem: String? = null,
    val braBandSize: String? = null,
    val braCupSize: String? = null,
    val garmentFit: Int? = null,
    val garmentLength: Int? = null,
    val footWidth: String? = null
)
