/*
 * Holds the data for one toast, with optional icon and avatar fields.
 */
package ui.components

import androidx.compose.ui.graphics.Color

data class ToastMessage(
    val id: Long,
    val text: String,
    val icon: Int?,
    val iconBackground: Color?,
    val type: Severity,
    val avatarLetter: String?,
    val avatarColor: Color?,
)
