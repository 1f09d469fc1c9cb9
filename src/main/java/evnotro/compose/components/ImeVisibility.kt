package evnotro.compose.components

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.imeAnimationTarget
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity

/** `rememberIsImeTargetVisible` in ImeVisibility.kt. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun rememberIsImeTargetVisible(): Boolean {
    // Uses the IME animation target, so during an animation this reports where the keyboard
    // ends up rather than its current height. Any bottom inset above zero counts as visible.
    return WindowInsets.imeAnimationTarget.getBottom(LocalDensity.current) > 0
}
