/*
 * Renders a returns-and-fees overlay panel from state held by a PriceFormatter and from text
 * supplied by WidgetTranslations. ScoreWidgetOverlay collects six flows as lifecycle-aware state,
 * so any new emission recomposes the panel. The panel has a header with a dismiss button, a fee
 * row, optional rate and in-store rows, a disclaimer and a logo. OverlayRow is the shared
 * label/value row, and the local FeeRow adds a struck-through original price when the threshold
 * flag is set. Each row replaces its children's accessibility semantics with one spoken summary.
 */
package pricing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import fetch.WidgetTranslations

@Composable
fun ScoreWidgetOverlay(
    onDismiss: () -> Unit,
    fontColor: Color? = null,
    discountColor: Color? = null,
    viewModel: PriceFormatter,
    localization: WidgetTranslations,
) {
    // price and finalPrice are shown exactly as emitted and are not formatted here, while fee is
    // nullable and later gets a percent sign.
    val fee by viewModel.returnRateReadonlyFlow.collectAsStateWithLifecycle()
    val price by viewModel.priceReadonlyFlow.collectAsStateWithLifecycle()
    val finalPrice by viewModel.secondaryPriceReadonlyFlow.collectAsStateWithLifecycle()
    // returnText holds every visible and spoken string, read from its returns, labels and actions
    // groups.
    val returnText by localization.overlayFlow.collectAsStateWithLifecycle()
    val hasDiscount by viewModel.thresholdReachedReadonlyFlow.collectAsStateWithLifecycle()
    val isMarketVisible by viewModel.marketVisibleReadonlyFlow.collectAsStateWithLifecycle()

    // FeeRow is declared inside the composable so it can read the delegated state values directly
    // without parameters, and it is called only once, at the top of the info column.
    @Composable
    fun FeeRow() {
        // Spoken summary of the row, replacing the semantics of its texts
        val title = if (hasDiscount) {
            "${returnText.returns.fee} ${returnText.labels.discounted} $finalPrice, " +
                "${returnText.labels.original} $price"
        } else {
            "${returnText.returns.fee} $price"
        }

        // clearAndSetSemantics drops the semantics of the child texts, so for example a fee label
        // "Fee", labels "Discounted" and "Original", finalPrice "8" and price "10" are read as
        // "Fee Discounted 8, Original 10".
        Row(
            modifier = Modifier
                .padding(bottom = 4.dp)
                .clearAndSetSemantics {
                    stateDescription = title
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = returnText.returns.fee,
                style = TextStyle(
                    color = fontColor ?: Color(0xFF222222),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = viewModel.getFontFamily(),
                    lineHeight = 16.sp
                )
            )

            // The weighted spacer takes all leftover width, keeping the label at the start and
            // pushing the prices to the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // With a discount, the bold final price comes first and the original price follows
            // 12dp to its right; otherwise only the bold price is shown.
            if (hasDiscount) {
                Text(
                    text = finalPrice,
                    style = TextStyle(
                        color = fontColor ?: Color(0xFF222222),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = viewModel.getFontFamily(),
                        lineHeight = 14.sp,
                    ),
                )

                // discountColor applies only to this struck-through original price and falls back
                // to a light grey.
                Text(
                    text = price,
                    modifier = Modifier.padding(start = 12.dp),
                    style = TextStyle(
                        color = discountColor ?: Color(0xFFB1B3B5),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = viewModel.getFontFamily(),
                        textDecoration = TextDecoration.LineThrough,
                        lineHeight = 14.sp
                    ),
                )
            }
            else {
                Text(
                    text = price,
                    style = TextStyle(
                        color = fontColor ?: Color(0xFF222222),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = viewModel.getFontFamily(),
                        lineHeight = 14.sp,
                    ),
                )
            }
        }
    }

    Column(
        modifier = Modifier.semantics {
            // A polite live region lets accessibility services announce content changes without
            // interrupting speech already in progress.
            liveRegion = LiveRegionMode.Polite
        },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {

        // This padding of 24dp horizontally and 16dp vertically is applied to the info column
        // below.
        var infoContainer = Modifier.padding(horizontal = 24.dp).padding(vertical = 16.dp)

        // The title fills the full width and is centred, while CenterEnd places the close button
        // over the right edge of the same box.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                text = returnText.returns.title,
                modifier = Modifier.fillMaxWidth().padding(vertical = 23.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = fontColor ?: Color(0xFF222222),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = viewModel.getFontFamily(),
                    lineHeight = 14.sp
                ),
            )

            // The 16dp end padding sits inside the 48dp size, so the button's content area is 32dp
            // wide.
            IconButton(onClick = { onDismiss() },
                modifier = Modifier
                    .size(48.dp)
                    .padding(end = 16.dp)) {
                // The translated close action becomes the button's spoken label.
                Icon(
                    painter = painterResource(id = R.drawable.close_20),
                    contentDescription = returnText.actions.close,
                    tint = fontColor ?: Color(0xFF222222),
                )
            }
        }

        Column(
            modifier = infoContainer,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FeeRow()

            // The !! is needed because a delegated property cannot be smart-cast after the null
            // check; for example, fee 5 shows "5%", while a fee of null or 0 hides the row.
            if (fee != null && fee!! > 0) {
                OverlayRow(
                    label = returnText.returns.rate,
                    title = "${returnText.returns.rate} ${fee}%",
                    value = "${fee}%",
                    family = viewModel.getFontFamily(),
                    fontColor = fontColor,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }

            // When the market flag is set, the in-store row shows the alwaysFree text as its
            // value.
            if (isMarketVisible) {
                OverlayRow(
                    label = returnText.returns.inStore,
                    title = "${returnText.returns.inStore} ${returnText.returns.alwaysFree}",
                    value = returnText.returns.alwaysFree,
                    family = viewModel.getFontFamily(),
                    fontColor = fontColor,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }

            // The divider is decorative, so it is hidden from accessibility services.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 24.dp).semantics { hideFromAccessibility() },
                color = Color(0xFFF0F2F4),
            )

            Text(
                text = returnText.returns.disclaimer,
                style = TextStyle(
                    color = fontColor ?: Color(0xFF222222),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = viewModel.getFontFamily(),
                    lineHeight = 20.8.sp,
                ),
            )
        }

        // Merging descendants makes the logo icon and its translated description a single
        // accessibility node.
        Box(modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) {
        },
            contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = returnText.labels.logo,
                modifier = Modifier.padding(vertical = 24.dp).width(46.dp).height(10.dp),
                tint = Color(0xFF767676)
            )
        }
    }
}

/**
 * OverlayRow draws a regular-weight label at the start and a bold value at the end. The caller's
 * modifier comes before clearAndSetSemantics, so padding passed in is kept while title replaces
 * what is spoken.
 */
@Composable
fun OverlayRow(
    label: String,
    value: String,
    family: FontFamily,
    fontColor: Color?,
    title: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.clearAndSetSemantics {
            stateDescription = title
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = fontColor ?: Color(0xFF222222),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = family,
                lineHeight = 16.sp
            )
        )

        // As in FeeRow, the weighted spacer pushes the value to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = value,
            style = TextStyle(
                color = fontColor ?: Color(0xFF222222),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = family,
                lineHeight = 16.sp
            ),
        )
    }
}
