package app.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.fit.SizeProfileResponse
import valsarel.ProfileManager

/**
 * Returns the size profile for [profileId] from the in-memory cache, or null if it is not there.
 * The lookup is remembered per [profileId].
 */
@Composable
internal fun rememberCachedProfile(accountVM: ProfileManager, profileId: String): SizeProfileResponse? {
    // The cache is read once per profileId, and later cache changes show only when profileId
    // changes.
    return remember(profileId) { accountVM.sizeProfilesCache.value[profileId] }
}
