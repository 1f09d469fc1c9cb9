/*
 * Loads the size references for the stored key through the profile manager, passing a null result
 * through.
 */
package app.account.ui

import app.fit.ShoeReference
import valsarel.ProfileManager

class LoadLambda(private val viewModel: ProfileManager, private val key: String) {
    suspend operator fun invoke(): List<ShoeReference>? = viewModel.loadSizeReferences(key)
}
