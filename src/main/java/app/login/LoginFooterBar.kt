/*
 * Lays out a full-width white login footer with a row of caller-supplied actions above an optional
 * footer slot. The footer slot is dropped while rememberIsImeTargetVisible reports true.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import evnotro.compose.components.rememberIsImeTargetVisible
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens

@Composable
fun LoginFooterBar(
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit,
    footer: @Composable () -> Unit,
) {
    // Hide the footer while the IME is visible.
    val imeVisible = rememberIsImeTargetVisible()

    // The caller's modifier is applied first; the background comes before the padding, so the
    // white fills the padded area too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.colorWhite)
            .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
    ) {
        // The actions run in RowScope, so callers can use weight. They are spaced 16 apart and
        // top-aligned, so buttons of different heights line up at their tops.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
            verticalAlignment = Alignment.Top
        ) {
            actions()
        }

        // When the footer is skipped, the Column has only one child, so no 12-unit gap is added
        // below the row.
        if (!imeVisible) footer()
    }
}
