/*
 * Draws a 16 dp circular radio indicator with an optional label below it, inside a column that
 * takes clicks without a ripple and reports the radio button role. The drawing helper gets the
 * canvas DrawScope and paints a filled disc and then a ring of the same radius over it. When the
 * button is selected it adds a small white dot on top.
 */
package ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

@Composable
fun RadioButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String = "",
    color: Color = ColorPalette.colorTeal,
) {
    Column(
        modifier =
            modifier.clickableNoRipple(
                role = Role.RadioButton,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Canvas(
            modifier = Modifier.size(16.dp),
        ) {
            drawRadioButtonCircles(selected, color, this)
        }

        // An empty string means no label is composed, so the column holds only the indicator.
        if (text.isNotEmpty()) {
            Label(
                text = text,
                style = TypographyTokens.bodyLarge,
            )
        }
    }
}

private fun drawRadioButtonCircles(
    selected: Boolean,
    color: Color,
    drawScope: DrawScope,
) {
    // Unselected shows an amber ring around a white disc. Selected fills both the ring and the
    // disc with the given color, so the white dot is the only contrast.
    val ringBorderColor = if (selected) color else ColorPalette.colorAmber
    val innerColor = if (selected) color else ColorPalette.colorWhite
    val centerX = drawScope.size.width / 2
    val centerY = drawScope.size.height / 2
    val center = Offset(centerX, centerY)
    val strokeWidthPx = with(drawScope) { 1.dp.toPx() }
    // Subtracting the stroke width keeps the ring inside the canvas. At density 2, for example,
    // the size is 32 px and the stroke is 2 px, which gives a radius of 15 px; the stroke
    // straddles that radius and reaches out to 16 px, exactly the canvas edge.
    val radius = (drawScope.size.minDimension - strokeWidthPx) / 2

    drawScope.drawCircle(
        color = innerColor,
        radius = radius,
        center = center,
    )

    // The ring is drawn after the disc so its border stays visible over the fill.
    drawScope.drawCircle(
        color = ringBorderColor,
        radius = radius,
        center = center,
        style = Stroke(width = strokeWidthPx),
    )
    if (selected) {
        // The dot is 3 dp in radius whatever the canvas size, so it does not scale with the
        // indicator.
        val innerRadius = with(drawScope) { 3.dp.toPx() }
        drawScope.drawCircle(
            color = ColorPalette.colorWhite,
            radius = innerRadius,
            center = center,
        )
    }
}
