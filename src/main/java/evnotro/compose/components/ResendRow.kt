/*
 * Renders a label and an underlined resend link as one centered text and forwards taps to
 * onResend, dropping taps that come too soon after the last accepted one. The remembered timestamp
 * keeps the throttle across recompositions.
 */
package evnotro.compose.components

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import evnotro.theme.ColorPalette
import evnotro.theme.TypographyTokens

/**
 * A simple text row with an inline “resend” CTA. Clicks closer together than
 * [throttleMillis] are ignored.
 */
@Composable
fun ResendRow(
    label: String,
    resendLabel: String,
    onResend: () -> Unit,
    modifier: Modifier = Modifier,
    throttleMillis: Long = 1_000L,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Starts at zero, so a first tap passes once uptime has reached throttleMillis.
    val lastClickAt = remember { mutableLongStateOf(0L) }

    fun throttledClick() {
        val now = SystemClock.uptimeMillis()
        // Rejected taps leave the timestamp alone: with 1000 ms, taps at 5000, 5800 and 6100 ms
        // pass, drop (800), pass (1100).
        if (now - lastClickAt.longValue < throttleMillis) return
        lastClickAt.longValue = now
        onResend()
    }

    // The trailing space in the label span separates it from the link text.
    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = ColorPalette.colorMint)) { append("$label ") }
        withStyle(
            SpanStyle(
                color = ColorPalette.colorSlate,
                textDecoration = TextDecoration.Underline,
            )
        ) { append(resendLabel) }
    }

    // The whole text takes taps, not only the link span, and the null indication shows no ripple.
    Text(
        text = annotated,
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { throttledClick() },
        ),
        style = TypographyTokens.bodyMedium.copy(textAlign = TextAlign.Center),
    )
}
