/*
 * Draws a three-bar size scale with labels underneath. The bars show three neighbouring sizes
 * around the primary size, with the primary's bar highlighted, and an arrow image slides toward
 * the secondary size. SizeIndicatorView picks the window and the two offsets. It passes them, with
 * a shared showArrows flag, to SizeIndicatorBars, which stacks the track, the bar and the arrow
 * inside a BoxWithConstraints of height indicatorHeight. The arrow first animates after the first
 * composition sets showArrows to true.
 */
package evnotro.compose.components

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

/**
 * Draws nothing when primarySize is not in allSizes.
 */
@Composable
fun SizeIndicatorView(allSizes: List<String>, primarySize: String, secondarySize: String?, color: Color?, modifier: Modifier = Modifier) {
    // indexOf gives the first match, so with duplicate size names the first occurrence is treated
    // as the primary.
    val primaryIndex = allSizes.indexOf(primarySize)
    if (primaryIndex < 0)
        return
    // Up to three sizes around the primary one
    val nearbySizes =
        when {
            // With fewer than three sizes the window is empty and drawing stops below, since the
            // layout always splits into thirds.
            allSizes.size < 3  -> emptyList()
            // At either end the window is pinned to the first or last three sizes, so it always
            // holds exactly three.
            primaryIndex == 0  -> allSizes.subList(0, 3)
            // This '>=' only ever matches lastIndex, since indexOf never exceeds it; e.g. five
            // sizes with the primary at index 4 take subList(2, 5).
            primaryIndex >= allSizes.lastIndex ->
                allSizes.subList(allSizes.size - 3, allSizes.size)

            else               -> listOf(
                allSizes[primaryIndex - 1],
                allSizes[primaryIndex],
                allSizes[primaryIndex + 1],
            )
        }

    if (nearbySizes.isEmpty())
        return
    // Where the primary size sits in the window (0, 1 or 2), which picks the highlighted bar.
    val adjusted = nearbySizes.indexOf(primarySize)
    // A result of -1 would mean the primary is missing from the window, and that case picks 1, the
    // middle bar. E.g. sizes 38..42 with primary 38 give the window 38, 39, 40 and offset 0.
    val offset = if (adjusted >= 0) adjusted else 1
    // Signed distance in the full list, not limited to the window; a null or unknown secondary
    // gives 0. E.g. sizes 38..42, primary 40, secondary 42 gives 2.
    val secondaryOffset =
        if (secondarySize != null) allSizes.indexOf(secondarySize).takeIf { it >= 0 }?.let { sIndex ->
            sIndex - primaryIndex
        } ?: 0
        else 0

    // Starts false and flips after the first composition, so the arrow slides from the primary bar
    // instead of appearing at its target.
    val showArrows = remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once per entry into composition; later recompositions with new
    // sizes keep showArrows true and animate straight to the new target.
    LaunchedEffect(Unit) {
        showArrows.value = true
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
        horizontalAlignment = Alignment.Start,
    ) {
        // This box is passed on as the scope so the bars can divide its maxWidth; its fixed
        // indicatorHeight leaves room for the arrow above the offset bars.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().height(indicatorHeight)) {
            SizeIndicatorBars(offset, secondaryOffset, color, showArrows, this)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weights give each label a third of the width, lining up with barWidth.
            nearbySizes.forEach { size ->
                Label(
                    modifier = Modifier.weight(1f),
                    text = size,
                    style =
                        if (size == primarySize)
                            TypographyTokens.labelMediumAlt.copy(textAlign = TextAlign.Center)
                        else
                            TypographyTokens.bodyMediumAlt.copy(textAlign = TextAlign.Center),
                    color = ContentColors.contentPrimary
                )
            }
        }
    }
}

/**
 * Must be composed inside the BoxWithConstraints passed as scope, so its three children stack in
 * that box; offset and secondaryOffset are bar steps as computed by SizeIndicatorView.
 */
@Composable
private fun SizeIndicatorBars(offset: Int, secondaryOffset: Int, color: Color?, showArrows: MutableState<Boolean>, scope: BoxWithConstraintsScope) {
    // E.g. 300dp wide, offset 2: barWidth 100dp, barOffset 200dp, polygonLeft 200 + 50 - 6 =
    // 244dp, centring the arrow on the bar.
    val barWidth = scope.maxWidth / 3f
    val barOffset = barWidth * offset
    val polygonLeft = barOffset + barWidth / 2f - polygonWidth / 2f
    // Each step of secondaryOffset shifts the arrow a quarter bar; 2 steps at 300dp width move it
    // 50dp.
    val animatedDestinationOffset by animateDpAsState(
        targetValue = if (showArrows.value) barWidth * secondaryOffset * .25f else 0.dp,
        animationSpec = tween(durationMillis = 300, delayMillis = 500, easing = EaseOut),
        label = "SizeIndicator.arrowOffset",
    )

    // Children stack in order: full-width track, then highlighted bar, then arrow on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(barHeight)
            .offset(y = polygonWidth + arrowGap)
            .clip(RoundedCornerShape(3.dp))
            .background(ColorPalette.colorRose)
    )

    // The highlighted bar is one third of the width and shifted right by barOffset; its corners
    // use a 4dp radius against the track's 3dp.
    Box(
        modifier = Modifier
            .width(barWidth)
            .height(barHeight)
            .offset(x = barOffset, y = polygonWidth + arrowGap)
            .clip(RoundedCornerShape(4.dp))
            .background(color ?: ColorPalette.colorBlack)
    ) {
        // Half-transparent white over the bar colour lightens the highlighted bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(barHeight)
                .background(ColorPalette.colorWhite.copy(alpha = .5f))
        )
    }

    // The arrow sits a fixed 5dp from the top. Its x adds the animated shift to the centred
    // polygonLeft, so it starts over the primary bar, and a negative secondaryOffset moves it
    // left.
    Image(
        painter = painterResource(id = R.drawable.size_indicator_polygon),
        contentDescription = null,
        modifier = Modifier
            .size(width = polygonWidth, height = polygonHeight)
            .offset(x = polygonLeft + animatedDestinationOffset, y = 5.dp)
    )
}

/**
 * polygonWidth is also used vertically: the bars start at polygonWidth + arrowGap, which is 14dp.
 */
val polygonWidth = 12.dp
val polygonHeight = 11.dp

val barHeight = 6.dp
/**
 * Changing this moves both bars down or up but not the arrow, whose y is fixed at 5dp.
 */
val arrowGap = 2.dp
/**
 * Holds bars drawn at a 12 + 2 = 14dp offset plus their 6dp height.
 */
val indicatorHeight = 22.dp
