/*
 * Holds one size profile's full details: id, default flag, update time and name are required, and
 * every other field may be null.
 */
package app.fit

/**
 * Gender is typed as the enum here, while the other body answers stay raw strings.
 */
data class SizeProfileResponse(
    val id: String,
    val defaultProfile: Boolean,
    val updatedAt: String,
    val name: String,
    val age: Int?,
    val gender: Gender?,
    val height: Double?,
    val weight: Double?,
    val shoulderWidth: String?,
    val chestShape: String?,
    val braSystem: String?,
    val braBandSize: String?,
    val braCupSize: String?,
    val waistWidth: String?,
    val hipAndThighWidth: String?,
    val bodyProportions: String?,
    val garmentFit: Int?,
    val garmentLength: Int?,
    val footWidth: String?
)
