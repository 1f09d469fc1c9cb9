/*
 * Deletes one shoe reference from a size profile through the manager, then removes it from the
 * shown list and bumps a version counter. A failure shows the general error message instead, and
 * cancellation is passed on.
 */
package app.account.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.ShoeReference
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

internal class RemoveEntryAction(
  private val viewModel: ProfileManager,
  private val sizeProfileId: String,
  private val itemId: String,
  private val itemsState: MutableState<List<ShoeReference>>,
  private val versionState: MutableIntState,
  private val profileState: State<AccountTranslations>,
) : suspend () -> Unit {

  override suspend fun invoke() {
    try {
      viewModel.deleteShoeReference(sizeProfileId, itemId)
      // Reached only if the delete did not throw, so a failed delete leaves the list and version
      // as they were. The filter drops every entry with this id, so duplicates go too.
      itemsState.value = itemsState.value.filter { it.id != itemId }
      versionState.intValue++
    } catch (e: CancellationException) {
      // Rethrown so that a cancelled coroutine is not reported to the user as a failed delete.
      throw e
    } catch (e: Throwable) {
      viewModel.showMessage(
        profileState.value.errors.general,
        severity = Severity.Negative,
      )
    }
  }
}
