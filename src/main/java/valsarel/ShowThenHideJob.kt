package valsarel

import kotlinx.coroutines.delay
import ui.components.ToastMessage

/**
 * Shows [message] after a short delay and clears it again three seconds later.
 */
class ShowThenHideJob(
    private val owner: ProfileManager,
    private val message: ToastMessage,
) {
    /**
     * The message appears after 250 ms and is cleared 3 s later. The id check keeps a newer
     * toast that replaced it.
     */
    suspend fun run() {
        delay(250)
        owner._activeMessage.value = message
        delay(3000)
        // Only clear toast if it's still the same one
        if (owner._activeMessage.value?.id == message.id) {
            owner._activeMessage.value = null
        }
    }
}
