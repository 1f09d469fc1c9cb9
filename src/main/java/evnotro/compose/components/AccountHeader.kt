/*
 * Draws the account entry point of a header. When logged out it shows a tappable profile icon that
 * calls onLogin. When logged in it shows a tappable row with a 28 dp avatar, plus a chevron if
 * hasSwitcher is set. The caller's modifier goes on the outer Box or Row, and clickableNoRipple
 * attaches the click there, so the whole element is a single tap target.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import ui.components.AvatarView
import ui.components.IconSizes
import ui.components.AvatarPalette
import ui.components.clickableNoRipple

@Composable
public fun AccountHeaderView(
    loggedIn: Boolean,
    onLogin: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenSwitcher: () -> Unit,
    modifier: Modifier = Modifier,
    name: String? = null,
    colorIndex: Int = 0,
    hasSwitcher: Boolean = false
) {
    if (!loggedIn) {
        Box(
            modifier = modifier.size(32.dp).clickableNoRipple(onClick = onLogin),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painterResource(R.drawable.profile_20),
                null,
                tint = ColorPalette.colorSlate
            )
        }
    } else {
        // With hasSwitcher true the tap opens the switcher, so onOpenAccount is never called in
        // that case; the chevron below follows the same flag.
        Row(
            modifier = modifier.clickableNoRipple(onClick = if (hasSwitcher) onOpenSwitcher else onOpenAccount),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole name is uppercased and passed as the letter, so "ann" becomes "ANN"; a
            // null or empty name shows "?".
            AvatarView(
                letter = name?.takeIf { it.isNotEmpty() }?.uppercase() ?: "?",
                color = AvatarPalette.colorAt(colorIndex),
                size = IconSizes.Size28
            )
            if (hasSwitcher) {
                Box(
                    modifier = Modifier.size(28.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painterResource(R.drawable.chevrondown_12),
                        null,
                        tint = ColorPalette.colorChevron
                    )
                }
            }
        }
    }
}
