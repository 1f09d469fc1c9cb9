/*
 * Fetches the size profiles and stores them on a ProfileManager, choosing a selection only when
 * none is set. The outer try/finally always ends loading. The inner try turns only an ApiException
 * into null, so any other failure skips both the profile and the selection updates.
 */
package valsarel

import api.ApiException

class LoadProfilesLambda(
    private val viewModel: ProfileManager
) {

    /**
     * Clears isLoading on every exit, including non-API exceptions and cancellation, which still
     * propagate to the caller.
     */
    suspend operator fun invoke() {
        try {
            val profiles = try {
                viewModel.api.getSizeProfiles()
            } catch (e: ApiException) {
                // An API failure leaves the current profiles and selection unchanged.
                null
            }
            if (profiles != null) {
                // The list is replaced before the selection check, so a chosen id always comes
                // from the new list. For example, with [A, B(default)] and no selection, B is
                // picked.
                viewModel._profiles.value = profiles.sizeProfiles
                // An existing selection is kept; an empty list leaves it null.
                if (viewModel.selectedProfileId.value == null) {
                    // Prefer the default profile, else fall back to the first one
                    viewModel._selectedProfileId.value =
                        profiles.sizeProfiles.firstOrNull { it.defaultProfile }?.id
                            ?: profiles.sizeProfiles.firstOrNull()?.id
                }
            }
        } finally {
            viewModel._isLoading.value = false
        }
    }

}
