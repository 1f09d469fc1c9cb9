package evnotro.compose.components

import kotlin.collections.emptyList
import valsarel.EvnoTroViewModel2

class EditRecommendationRef(private val receiver: EvnoTroViewModel2) : () -> Unit {

	override fun invoke() {
		// Discards every recorded step by replacing the history with an empty list.
		receiver.stepHistory.value = emptyList()
	}

}
