package com.telretra.widgets.evnotro

/**
 * Consent flags for the EvnoTro widget.
 */
data class EvnoTroConsent(
    val preferences: Boolean = false,
    val marketing: Boolean = false,
    val analytics: Boolean = false
)
