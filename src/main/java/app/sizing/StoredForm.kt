package app.sizing

/** Parsed measurements section. */
data class StoredMeasurements(
    val gender: String?,
    val height: String?,
    val weight: String?,
    val age: String?,
)

/** Parsed sizing-form section. */
data class StoredForm(
    val measurements: StoredMeasurements?,
    val shoulderWidth: String?,
    val chestShape: String?,
    val waistWidth: String?,
    val hipAndThighWidth: String?,
    val bodyProportions: String?,
    val braSystem: String?,
    val bandSize: Map<String, String>?,
    val cupSize: Map<String, String>?,
    val garmentFit: Map<String, Int>?,
    val garmentLength: Map<String, Int>?,
    val footWidth: String?,
    val shoeBrandId: Int?,
    val shoeSizeRefId: String?,
    val shoeCategory: String?,
)
