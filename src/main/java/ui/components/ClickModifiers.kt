/*
 * Makes an element clickable without a ripple by passing a null indication to clickable. The plain
 * variant only wires the click. The feedback variant also dims the element while a press is held,
 * reading the pressed state from the same remembered interaction source that it hands to
 * clickable.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role

@Composable
fun Modifier.clickableNoRipple(role: Role? = null, onClick: () -> Unit): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = true,
        role = role,
        onClickLabel = null,
        onClick = onClick,
    )
}

@Composable
fun Modifier.clickableWithPressFeedback(role: Role? = null, onClick: () -> Unit): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    // Reading the value here recomposes this modifier when a press starts or ends, which switches
    // the alpha between 0.7 and 1.
    val isPressed = interactionSource.collectIsPressedAsState().value
    return alpha(if (isPressed) 0.7f else 1f)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            role = role,
            onClickLabel = null,
            onClick = onClick,
        )
}
