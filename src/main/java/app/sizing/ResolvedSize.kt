/*
 * Carries a final size label with an optional fit width, gender text and size system.
 */
package app.sizing

import app.fit.SizeSystem

data class ResolvedSize(
    val sizeLabel: String,
    val fitWidth: String?,
    val gender: String,
    val system: SizeSystem,
) {
    override fun toString(): String =
        "Resolved(sizeLabel=$sizeLabel, fitWidth=$fitWidth, gender=$gender, system=$system)"
}
