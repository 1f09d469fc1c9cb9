/*
 * Value holder for three untyped lists, compared and hashed by content.
 */
package evnotro.compose.components

data class ShoeSizeStepData(
    val displayCategories: ArrayList<*>,
    val availableSystems: List<*>,
    val sizeOptions: List<*>,
)
