/*
 * Adapts a plain action into a suspend block that ignores its CoroutineScope.
 */
package evnotro.compose.components

import kotlinx.coroutines.CoroutineScope

internal class ActionCoroutine(private val action: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action()
    }
}
