/*
 * Starts loading the widget, overlay and account translations into a translation store, each in a
 * child coroutine of the given scope. Each invoke builds fresh loader objects, so calling it twice
 * runs every load twice. Cancelling the scope stops any load still running.
 */
package app.model

import app.sizing2.LoadAccountTranslationsLambda
import app.sizing2.LoadOverlayTranslationsLambda
import app.sizing2.LoadWidgetTranslationsLambda
import app.sizing2.TranslationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreloadTranslationsLambda(
    private val viewModel: TranslationStore,
    private val scope: CoroutineScope
    ) {

        /**
         * Each load runs in its own coroutine, so they have no set order. This returns without
         * waiting for them.
         */
        operator fun invoke() {
            scope.launch { LoadWidgetTranslationsLambda(viewModel).invoke() }
            scope.launch { LoadOverlayTranslationsLambda(viewModel).invoke() }
            scope.launch { LoadAccountTranslationsLambda(viewModel).invoke() }
        }
    }
