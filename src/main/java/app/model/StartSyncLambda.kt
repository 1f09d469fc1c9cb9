package app.model

import app.sizing2.LoadBannerLambda
import app.sizing2.LoadStateLambda
import app.sizing2.LoadWidgetTranslationsLambda
import app.sizing2.TranslationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartSyncLambda(
    private val viewModel: TranslationStore,
    private val scope: CoroutineScope
    ) {

        /**
         * Each load runs in its own coroutine, so they have no set order. This returns without
         * waiting for them.
         */
        operator fun invoke() {
            scope.launch { LoadWidgetTranslationsLambda(viewModel).invoke() }
            scope.launch { LoadStateLambda(viewModel).invoke() }
            scope.launch { LoadBannerLambda(viewModel).invoke() }
        }
    }
