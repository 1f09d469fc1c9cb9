/*
 * Prepares the size-chart view model for one profile in a fixed order. It can first reset the
 * brand and title, then sets age and audience from the cached or freshly loaded profile, then
 * loads brands, and finally loads charts and selects a size if a brand is set.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.FootwearBrand
import app.fit.ShoeReference
import app.sizing.Gender
import valsarel.ProfileManager
import valsarel.SizeChartViewModel

public class ProfileLoadTask(
    private val clearFirst: Boolean,
    private val viewModel: SizeChartViewModel,
    private val selectedId: Int?,
    private val title: String,
    private val repository: ProfileManager,
    private val profileId: String,
    private val sessionIds: MutableState<Set<Int>>,
) {
    public suspend fun load() {
        if (clearFirst) {
            with(viewModel.state) {
                // A null selectedId clears the brand, and any other id becomes a brand with an
                // empty name.
                brandState.value = selectedId?.let { FootwearBrand(it, "") }
                titleState.value = title
            }
        }
        // A failed fetch leaves the profile unset.
        val profile = repository.sizeProfilesCache.value[profileId]
            ?: runCatching { repository.loadSizeProfile(profileId) }.getOrNull()
        with(viewModel) {
            age = profile?.age
            // Audience stays null when there is no profile or no Gender code matches its gender
            // value.
            audience = Gender.entries.firstOrNull { it.code == profile?.gender?.value }
        }
        viewModel.loadBrands()
        // References are fetched only when not resetting and none are stored for this profile, and
        // a null result yields an empty id set.
        if (!clearFirst && repository.sizeReferencesByProfile[profileId] == null) {
            val fetched = repository.loadSizeReferences(profileId) ?: emptyList()
            sessionIds.value = fetched.map(ShoeReference::brandId).toSet()
        }
        viewModel.state.brandState.value?.let { brand ->
            viewModel.loadChartsForBrand(brand)
            viewModel.selectSize()
        }
    }
}
