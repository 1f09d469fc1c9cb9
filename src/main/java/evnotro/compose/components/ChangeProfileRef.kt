/*
 * Opens the account overlay after setting the view model's selection. A non-default current
 * profile is preselected, while no profile or the default one clears the selection and sets
 * isSubmitting.
 */
package evnotro.compose.components

import valsarel.ProfileDetail
import valsarel.SizeFinderViewModel

class ChangeProfileRef(private val receiver: SizeFinderViewModel) : Function0<Unit> {

	override fun invoke() {
		val current = receiver.accountManager.currentProfile()
		if (current != null && !current.defaultProfile) {
			val saved = receiver.accountManager.profiles.value
			val idx = saved.indexOfFirst { it.id == current.id }
			// The key is one-based: a match at index 2 gives 3, and no match falls back to 1.
			val selectKey = if (idx >= 0) idx + 1 else 1
			receiver.isSubmitting.value = false
			receiver.selectedOption.value = ProfileDetail(current.id, selectKey)
			receiver.accountOverlayOpen.value = true
		} else {
			receiver.isSubmitting.value = true
			receiver.selectedOption.value = null
			receiver.accountOverlayOpen.value = true
		}
	}

}
