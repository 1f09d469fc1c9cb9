package app.account.ui

import app.fit.SizeProfileResponse
import valsarel.ProfileManager

/**
 * Never throws — any failure is caught and returns null.
 */
class SafeLoadLambda(private val viewModel: ProfileManager, private val key: String) {
    /**
     * Callers get null on any failure; the exception itself is discarded.
     */
    suspend operator fun invoke(): SizeProfileResponse? = runCatching { viewModel.loadSizeProfile(key) }.getOrNull()
}
