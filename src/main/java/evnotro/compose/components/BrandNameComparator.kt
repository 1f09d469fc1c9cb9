/*
 * Sorts footwear brands alphabetically by name, ignoring letter case.
 */
package evnotro.compose.components

import app.fit.FootwearBrand
import java.util.Comparator

internal class BrandNameComparator : Comparator<FootwearBrand> {
    override fun compare(
        a: FootwearBrand,
        b: FootwearBrand,
    ): Int {
        val nameA = a.name.lowercase()
        val nameB = b.name.lowercase()

        // Both names are lowercased first, so "Nike" and "nike" compare as equal and return 0.
        return compareValues(nameA, nameB)
    }
}
