/*
 * Pairs the nullable integer garment fit and garment length values.
 */
package app.fit

data class ProductFitPreferenceValues(
    val garmentFit: Int?,
    val garmentLength: Int?
)
