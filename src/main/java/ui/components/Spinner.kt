/*
 * Shows a tinted spinner drawable that turns without end at a steady speed, one full turn every
 * 833 ms. The infinite transition drives the angle, and the image reads it on each frame through
 * the rotate modifier.
 */
package ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.telretra.widgets.R
import evnotro.theme.ColorPalette

@Composable
fun Spinner(
    modifier: Modifier = Modifier,
    color: Color = ColorPalette.colorSlate,
) {
    val infiniteTransition = rememberInfiniteTransition("LoadingSpinner")
    // The angle climbs linearly from 0 to 360 and then restarts at 0. That frame looks the same as
    // 360, so the loop shows no visible jump.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 833, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "LoadingSpinner.rotation",
    )
    // A null description keeps accessibility services from announcing the spinner. The rotation is
    // added after the caller's modifiers, so it turns the image inside whatever size they set.
    Image(
        painter = painterResource(R.drawable.spinner_24),
        contentDescription = null,
        modifier = modifier.rotate(angle),
        colorFilter = ColorFilter.tint(color),
    )
}
