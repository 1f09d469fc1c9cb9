package com.telretra.widgets.evnotro

import androidx.compose.ui.graphics.Color

/**
 * Optional brand colors for the EvnoTro widget; both default to null.
 */
data class EvnoTroStyles(
    val brandTextColor: Color? = null,
    val brandBackgroundColor: Color? = null
)
