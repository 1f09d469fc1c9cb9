/*
 * Renders a tappable row with a localized returns label and a price, and opens a modal bottom
 * sheet with more detail when the row is tapped. The composable starts the formatter and the
 * translations once, then collects their flows as lifecycle-aware state, so the row recomposes
 * when the price, secondary price, threshold flag or text changes. A remembered boolean decides
 * whether the sheet is composed: openSheet sets it, and hideSheet animates the sheet away before
 * clearing it. When the threshold flag is true, the row shows the secondary price next to the
 * struck-through original price; otherwise it shows the free label or the single price.
 */
package pricing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import fetch.WidgetTranslations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ScoreWidget(
    modifier: Modifier = Modifier,
    color: Color? = null,
    titleColor: Color? = null,
    priceColor: Color? = null,
    viewModel: PriceFormatter,
    localization: WidgetTranslations
) {
    // Keyed on Unit, so init runs once when the widget enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.init()
    }

    val scope = rememberCoroutineScope()
    val price = viewModel.priceReadonlyFlow.collectAsStateWithLifecycle()
    val secondaryPrice = viewModel.secondaryPriceReadonlyFlow.collectAsStateWithLifecycle()
    val widgetText = localization.widgetFlow.collectAsStateWithLifecycle()
    val isSustainableThresholdReached =
        viewModel.thresholdReachedReadonlyFlow.collectAsStateWithLifecycle()

    // The flag survives recomposition but starts false again whenever the widget leaves and
    // re-enters composition.
    val isSheetOpen = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    LaunchedEffect(Unit) {
        localization.translate()
    }

    // The sheet exists only while the flag is true, so removing it without the hide animation
    // would cut it off abruptly.
    if (isSheetOpen.value) {
        // The dismiss request and the overlay's own dismiss both use this lambda, so either path
        // animates the sheet out before the flag clears.
        val hide = { hideSheet(scope, sheetState, isSheetOpen) }
        ModalBottomSheet(
            onDismissRequest = { hide() },
            sheetState = sheetState,
            containerColor = color ?: Color.White,
            contentColor = color ?: Color.White
        ) {
            ScoreWidgetOverlay(
                onDismiss = hide,
                fontColor = titleColor,
                discountColor = priceColor,
                viewModel = viewModel,
                localization = localization,
            )
        }
    }

    // Only the exact token "order" selects the order-specific title; any other token falls back to
    // the general returns title.
    val returnText = if (viewModel.token == "order") {
        widgetText.value.returns.order.title.uppercase()
    } else {
        widgetText.value.returns.title.uppercase()
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { openSheet(isSheetOpen) }
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the child Text nodes' semantics, so a screen reader
                // announces this single description. With the threshold reached, it reads the
                // title, the discounted label, the secondary price, the original label and the
                // price.
                stateDescription = if (isSustainableThresholdReached.value) {
                    "${widgetText.value.returns.title} ${widgetText.value.labels.discounted} ${secondaryPrice.value}, ${widgetText.value.labels.original} ${price.value}"
                } else {
                    "${widgetText.value.returns.title} ${price.value}"
                }
                // Marks the row as a button, which matches its clickable behaviour.
                role = Role.Button
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = returnText,
            style = TextStyle(
                color = titleColor ?: WidgetColor,
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = viewModel.getFontFamily(),
                textDecoration = TextDecoration.Underline,
                lineHeight = 14.sp,
            ),
        )
        // The weighted spacer takes all leftover width, which pushes the price texts to the end of
        // the row.
        Spacer(modifier = Modifier.weight(1f))
        if (isSustainableThresholdReached.value) {
            Text(
                text = secondaryPrice.value,
                style = TextStyle(
                    color = titleColor ?: WidgetColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = viewModel.getFontFamily(),
                    lineHeight = 14.sp,
                ),
            )
            // The 12dp start padding separates the struck-through original price from the
            // secondary price before it.
            Text(
                text = price.value,
                modifier = Modifier.padding(start = 12.dp),
                style = TextStyle(
                    color = priceColor ?: WidgetStrikethroughColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = viewModel.getFontFamily(),
                    textDecoration = TextDecoration.LineThrough,
                    lineHeight = 14.sp,
                ),
            )
        } else {
            // isFree is read as a plain property rather than collected from a flow, so its value
            // is picked up only when the row recomposes.
            Text(
                text = if (viewModel.isFree) widgetText.value.returns.free else price.value,
                style = TextStyle(
                    color = titleColor ?: WidgetColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = viewModel.getFontFamily(),
                    lineHeight = 14.sp,
                ),
            )
        }
    }
}

// Animates the sheet away and closes it once it is no longer visible.
@OptIn(ExperimentalMaterial3Api::class)
private fun hideSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>
) {
    // invokeOnCompletion runs whether hide finishes or is cancelled.
    scope.launch {
        sheetState.hide()
    }.invokeOnCompletion {
        // The visibility check keeps the flag true when an interrupted hide leaves the sheet on
        // screen.
        if (!sheetState.isVisible) {
            isSheetOpen.value = false
        }
    }
}

internal fun openSheet(
    isSheetOpen: MutableState<Boolean>
) {
    isSheetOpen.value = true
}

/**
 * These defaults apply when the caller passes null for titleColor or priceColor.
 */
private val WidgetColor = Color(0xFF222222)
private val WidgetStrikethroughColor = Color(0xFFB1B3B5)
