/*
 * Saves a shoe reference for a size profile as a suspend function object. With a known shoeRefId
 * it goes through addShoeReference; without one it posts the brand and size reference straight to
 * the profile's shoe-references endpoint using the client's retrying request. Success calls
 * onSuccess, failure shows the general error, and loadingState is cleared in both cases.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import java.net.URLEncoder
import org.json.JSONObject
import kotlinx.coroutines.CancellationException

/**
 * Runs as a suspend action. Saves the shoe reference and reports any failure as the general error
 * message.
 */
internal class SaveShoeReferenceAction(
  private val shoeRefId: String?,
  private val viewModel: ProfileManager,
  private val profileId: String,
  private val brandId: Int,
  private val sizeRefId: String,
  private val onSuccess: () -> Unit,
  private val profileState: State<AccountTranslations>,
  private val loadingState: MutableState<Boolean>,
) : suspend () -> Unit {

  override suspend fun invoke() {
    try {
      if (shoeRefId != null) {
        viewModel.addShoeReference(profileId, shoeRefId, brandId, sizeRefId)
      } else {
        // No reference yet — save brand + size only
        val api = viewModel.sizeProfileClient
        // The profile id is URL-encoded because it sits inside the path segment.
        val url = "${api.client.environment.cgwBaseUrl}/v0/consumers/size-profiles/" +
          "${URLEncoder.encode(profileId, "UTF-8")}/shoe-references"
        // Example: brandId 7 and sizeRefId "abc" give the body {"brand_id":7,"size_ref_id":"abc"},
        // with JSONObject escaping the string value.
        val body = JSONObject()
          .put("brand_id", brandId)
          .put("size_ref_id", sizeRefId)
          .toString()
        // The response is not used; only a throw counts as a failed save.
        api.client.requestWithRetry("POST", url, body, emptyMap())
      }
      // Runs only if the save returned without throwing.
      onSuccess()
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      viewModel.showMessage(
        profileState.value.errors.general,
        severity = Severity.Negative,
      )
    } finally {
      // Clears the loading flag after both success and failure.
      loadingState.value = false
    }
  }
}
