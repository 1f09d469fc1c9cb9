/*
 * Clears the view model's stepHistory to an empty list when invoked.
 */
package evnotro.compose.components

import kotlin.collections.emptyList
import valsarel.SizeFinderViewModel

class EditRecommendationRef(private val receiver: SizeFinderViewModel) : () -> Unit {

	override fun invoke() {
		receiver.stepHistory.value = emptyList()
	}

}
