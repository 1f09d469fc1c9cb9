package evnotro.compose.components

import valsarel.EvnoTroViewModel2

/**
 * Usable wherever a () -> Unit is expected. Each invocation retries the flow.
 */
class TryAgainReference(
    private val viewModel: EvnoTroViewModel2
) : () -> Unit {
    override fun invoke() {
        viewModel.flowNavigator.retry()
    }
}
