/*
 * Chooses whether the inline button shows its default icon or no icon.
 */
package com.telretra.widgets.evnotro

/**
 * Icon shown on the inline "See your size" button: the default ruler, or none.
 */
enum class EvnoTroIconOverride {
    Default,
    None
}
