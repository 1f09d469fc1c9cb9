/*
 * Supplies the content for an animated action icon: a Boolean state picks either a white check
 * mark or a white spinner, both 20.dp. The public lambda only forwards its Boolean to the private
 * composable, so callers reach the drawing through that one stable value.
 */
package evnotro.compose.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import ui.components.Spinner

/**
 * Action-icon content for the `AnimatedContent` of `EvnoTroActionBar`: a check mark when the
 * state is true, a spinner otherwise.
 */
internal object EvnoTroActionBarIcons {
    /**
     * Kept in an object, so every recomposition passes the same lambda instance to
     * AnimatedContent.
     */
    val actionIconLambda: @Composable AnimatedContentScope.(Boolean) -> Unit =
        { isAnimationComplete -> actionIcon(isAnimationComplete) }

    @Composable
    private fun AnimatedContentScope.actionIcon(isAnimationComplete: Boolean) {
        // Both states are 20.dp and white, so switching between spinner and check mark keeps the
        // same size and colour. The icon has no content description and is not announced.
        if (isAnimationComplete) {
            // Shown once the state is true. The tint repaints the drawable white, whatever colours
            // the drawable holds itself.
            Icon(
                painter = painterResource(R.drawable.checkmark_24),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = ColorPalette.colorWhite,
            )
        } else {
            // Shown while the state is false, until the caller flips the Boolean to true.
            Spinner(
                modifier = Modifier.size(20.dp),
                color = ColorPalette.colorWhite,
            )
        }
    }
}
