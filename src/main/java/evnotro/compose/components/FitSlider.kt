package evnotro.compose.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import evnotro.theme.ColorPalette
import evnotro.theme.TypographyTokens
import ui.components.Label

import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fit slider: a draggable square thumb on a horizontal track.
 *
 * - The track is a single 2dp stroke across the full width, with a 4dp
 *   center dot.
 * - The thumb is a 20dp rounded square filled black. While pressed it
 *   animates to 22dp and shows a 6dp white center square.
 * - A tooltip with an arrow floats above the thumb, only visible while
 *   pressed, and is clamped to the slider's horizontal bounds.
 *
 * The value range is 0..100.
 */
@Composable
fun FitSlider(
    value: Int,
    onValueChange: (Int) -> Unit,
    accessibilityLabel: String,
    tooltip: String,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Thumb and track geometry.
    val thumbSize = 20.dp
    val thumbInteractiveSize = 22.dp
    val trackHeight = 2.dp
    val tooltipCornerRadius = 2.dp

    // Set only once a drag passes touch slop, so a tap without movement changes neither the value
    // nor the pressed look. Cleared on both end and cancel.
    var pressed by remember { mutableStateOf(false) }
    // Zero means the tooltip hasn't been measured yet, and the clamp below is skipped until then.
    var tooltipWidthPx by remember { mutableIntStateOf(0) }

    // Grows from 20dp to 22dp while pressed. The thumb offset subtracts half of the 2dp growth, so
    // the thumb stays centred.
    val animatedThumbSize by animateDpAsState(
        targetValue = if (pressed) thumbInteractiveSize else thumbSize,
        label = "FitSlider.thumbSize"
    )

    val scope = rememberCoroutineScope()
    var dragJob: Job? = remember<Job?> { null }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(thumbSize)
            .semantics {
                contentDescription = accessibilityLabel
            }
            .pointerInput(Unit) {
                // Read once when the gesture block starts. The `size` inside valueAt is read on
                // each call, so it follows width changes.
                val thumbSizePx = with(density) { thumbSize.toPx() }
                // Maps a touch x position to the 0..100 value range.
                fun valueAt(x: Float): Int {
                    // At least 1 so a slider narrower than the thumb can't divide by zero.
                    // Example: 320px wide with a 60px thumb gives a range of 260.
                    val range = (size.width - thumbSizePx).coerceAtLeast(1f)
                    // Measured from the thumb centre. With the numbers above, x=30 gives 0 and
                    // x=160 gives (160-30)/260*100 = 50.
                    return ((x - thumbSizePx / 2f) / range * 100f).roundToInt().coerceIn(0, 100)
                }
                detectDragGestures(
                    onDragStart = { startOffset ->
                        dragJob?.cancel()
                        pressed = true
                        dragJob = scope.launch {
                            // Reports the value at the point where the drag began, before any
                            // movement delta.
                            onValueChange(valueAt(startOffset.x))
                        }
                    },
                    onDrag = { change, _ ->
                        change.consume()
                        scope.launch {
                            onValueChange(valueAt(change.position.x))
                        }
                    },
                    onDragEnd = {
                        pressed = false
                    },
                    onDragCancel = {
                        pressed = false
                    }
                )
            }
    ) {
        // Same width as `size.width` in valueAt, so where the thumb is drawn matches how touches
        // map to values.
        val containerWidthPx = constraints.maxWidth
        // Track filling the slider's full width. The thumb is declared
        // later, so it is drawn above the track.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .align(Alignment.CenterStart)
                .background(ColorPalette.colorCoral, CircleShape)
        )
        // Center dot in the track — 4dp square.
        Box(
            modifier = Modifier
                .size(4.dp)
                .align(Alignment.Center)
                .background(ColorPalette.colorCoral)
        )

        // Compute thumb position in pixels then convert to dp for offset.
        val availableRange = (containerWidthPx - with(density) { thumbSize.toPx() })
            .coerceAtLeast(0f)
        // Out-of-range values pin the thumb at an end. With a 260px range, value 50 puts the left
        // edge at 130px.
        val thumbLeftPx = (value.coerceIn(0, 100) / 100f) * availableRange
        val thumbLeftDp = with(density) { thumbLeftPx.toDp() }

        // Thumb (the black square with optional white center dot).
        // `requiredSize` ignores the parent's constraints, so the thumb is
        // always exactly `animatedThumbSize` × `animatedThumbSize`; it is
        // re-centred on its resting position while the size animates.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = thumbLeftDp - (animatedThumbSize - thumbSize) / 2f)
                .requiredSize(animatedThumbSize)
                .clip(RoundedCornerShape(4.dp))
                .background(ColorPalette.colorBlack),
            contentAlignment = Alignment.Center
        ) {
            // Appears at once, while the surrounding size is still animating.
            if (pressed) {
                // 6dp center square shown while pressed.
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(ColorPalette.colorWhite)
                )
            }
        }

        // Tooltip fades in while pressed and out on release.
        val tooltipAlpha by animateFloatAsState(
            targetValue = if (pressed) 1f else 0f,
            label = "FitSlider.tooltipAlpha"
        )

        // Tooltip — centered on the thumb's center, clamped to the
        // slider's horizontal bounds so the tooltip never overflows past
        // the slider edges.
        //
        // The tooltip's width isn't known to the position calculation
        // until layout — it is captured via `onSizeChanged` so we can clamp.
        val tooltipTextStyle = TypographyTokens.headlineLarge
        // Sums to -30.5dp from the bottom of the 20dp-high box, so the tooltip sits above the
        // slider. Compose doesn't clip children by default, so it still draws.
        val tooltipTopOffset = -thumbSize - 5.dp - 3.dp - 5.dp / 2f
        // Clamped x offset: aim to centre the tooltip on the thumb's
        // center, then shift right if it would overflow the left edge or
        // shift left if it would overflow the right edge. Once the
        // tooltip text is measured (`tooltipWidthPx`), we know the
        // exact pixel adjust.
        val thumbCenterPx = thumbLeftPx + with(density) { thumbSize.toPx() / 2f }
        // Centre minus half the width gives the unclamped left edge.
        val tooltipCenterDp = with(density) { thumbCenterPx.toDp() }
        val tooltipHalfWidthDp = with(density) { (tooltipWidthPx / 2f).toDp() }
        // Centred: tooltip starts at thumbCenter - halfWidth, shifted by the
        // clamp so the whole tooltip stays within [0, containerWidthPx].
        val rawTooltipCenterPx = thumbCenterPx
        val tooltipHalfPx = tooltipWidthPx / 2f
        // coerceIn throws if the tooltip is wider than the slider, because the minimum would then
        // exceed the maximum.
        val clampedTooltipCenterPx = if (tooltipWidthPx > 0) {
            rawTooltipCenterPx.coerceIn(
                minimumValue = tooltipHalfPx,
                maximumValue = containerWidthPx - tooltipHalfPx
            )
        } else {
            // Layout hasn't reported a width yet — use the un-clamped center.
            rawTooltipCenterPx
        }
        // Example: 320px slider, 100px tooltip, thumb centre at 30px. Clamped centre is 50, so
        // left = 30 - 50 + 20 = 0px.
        val clampedTooltipLeftDp = tooltipCenterDp - tooltipHalfWidthDp +
            with(density) { (clampedTooltipCenterPx - rawTooltipCenterPx).toDp() }

        // Hidden with alpha instead of being left out, so it is measured even before the first
        // press. onSizeChanged sits ahead of the padding, so the reported width includes the 6dp
        // side padding.
        Label(
            text = tooltip,
            style = TypographyTokens.tooltipText,
            color = ColorPalette.colorWhite,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = clampedTooltipLeftDp, y = tooltipTopOffset)
                // Measure with an unbounded max height so the tooltip
                // isn't cut off vertically; the measured size is then
                // reported to `onSizeChanged` for clamping.
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(
                        constraints.copy(maxHeight = Constraints.Infinity)
                    )
                    // Reports exactly the measured size and places the content at the origin.
                    layout(placeable.width, placeable.height) {
                        placeable.place(0, 0)
                    }
                }
                .alpha(tooltipAlpha)
                .onSizeChanged { tooltipWidthPx = it.width }
                .clip(RoundedCornerShape(tooltipCornerRadius))
                .background(ColorPalette.colorBlack)
                .padding(horizontal = 6.dp, vertical = 5.dp)
        )

        // Tooltip arrow — 11dp wide, pointing down, centered on the thumb.
        val arrowTopOffset =
            -thumbSize - 3.dp
        // Centred on the thumb at (20 - 11) / 2 = 4.5dp in and never clamped, so the arrow stays
        // on the thumb while the tooltip body shifts.
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(
                id = com.telretra.widgets.R.drawable.down_arrow_tooltip
            ),
            contentDescription = null,
            modifier = Modifier
                .align(androidx.compose.ui.Alignment.BottomStart)
                .offset(
                    x = thumbLeftDp + (thumbSize - 11.dp) / 2f,
                    y = arrowTopOffset
                )
                .alpha(tooltipAlpha)
        )
    }
}
