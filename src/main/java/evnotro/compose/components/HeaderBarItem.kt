/*
 * One header bar button: icon resource, optional accessibility text and tap handler.
 */
package evnotro.compose.components

data class HeaderBarItem(
    val iconRes: Int,
    val contentDescription: String?,
    val onClick: () -> Unit,
)
