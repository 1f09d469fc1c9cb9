package com.telretra.widgets.evnotro

/**
 * Optional overrides for the EvnoTro widget presentation.
 */
data class EvnoTroWidgetOverrides(
    val text: String? = null,
    val icon: EvnoTroIconOverride = EvnoTroIconOverride.Default
)
