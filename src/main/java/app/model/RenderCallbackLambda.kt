package app.model

import valsarel.EvnoTroViewModel2

internal class RenderCallbackLambda(private val viewModel: EvnoTroViewModel2) {
    operator fun invoke() {
        // Does nothing if no onRender callback is set.
        viewModel.callbacks.onRender?.invoke()
    }
}
