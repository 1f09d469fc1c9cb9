/*
 * Cancels any pending message job and clears the shown message, dismissing the toast.
 */
package app.account.ui

import valsarel.ProfileManager

class DismissToastRef(private val viewModel: ProfileManager) {
    operator fun invoke() {
        viewModel.messageJob?.cancel()
        viewModel.messageJob = null
        viewModel.shownMessage.value = null
    }
}
