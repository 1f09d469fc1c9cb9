/*
 * Gives WidgetTranslations a suspend entry point that runs TranslationLoadLauncher inside a fresh
 * coroutineScope, tying both loads to the caller's job.
 */
package pricing

import fetch.TranslationLoadLauncher
import fetch.WidgetTranslations
import kotlinx.coroutines.coroutineScope

// Runs the collectors inside a child coroutine scope
class TranslationLoadLambda(private val owner: WidgetTranslations) {
    suspend operator fun invoke() {
        // Returns only after every child started in this scope completes. A failing child cancels
        // the others.
        coroutineScope { TranslationLoadLauncher(owner)(this) }
    }
}
