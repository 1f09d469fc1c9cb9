/*
 * Calls the view model's onRender callback when one is set.
 */
package app.model

import valsarel.SizeFinderViewModel

internal class RenderCallbackLambda(private val viewModel: SizeFinderViewModel) {
    operator fun invoke() {
        viewModel.callbacks.onRender?.invoke()
    }
}
