package evnotro.compose.components

/**
 * Icon, optional description and tap callback for one header action.
 */
internal data class HeaderBarItem(
    val iconRes: Int,
    val contentDescription: String?,
    val onClick: () -> Unit,
)
