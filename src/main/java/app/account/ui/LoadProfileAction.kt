package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.Gender as SizeProfileGender
import app.sizing.FlowState
import app.sizing.Gender
import app.sizing.MeasurementStep
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

internal class LoadProfileAction(
  private val viewModel: ProfileManager,
  private val profileId: String,
  private val profileForm: FlowState,
  private val step: MeasurementStep,
  private val profileState: State<AccountTranslations>,
  private val nameState: MutableState<String?>,
  private val genderSelection: MutableState<Gender?>,
) : suspend () -> Unit {

  override suspend fun invoke() {
    val profile = try {
      viewModel.loadSizeProfile(profileId)!!
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      viewModel.showMessage(
        profileState.value.errors.general,
        severity = Severity.Negative,
      )
      // On a failed load, neither the name, the gender nor the form is changed.
      return
    }
    nameState.value = profile.name
    // A null gender, or any value not listed, clears the selection to null.
    genderSelection.value = when (profile.gender) {
      SizeProfileGender.MALE -> Gender.Male
      SizeProfileGender.FEMALE -> Gender.Female
      SizeProfileGender.NON_BINARY -> Gender.NonBinary
      SizeProfileGender.UNKNOWN -> Gender.Unknown
      null -> null
      else -> null
    }
    // The form is filled last, after the name and the gender are set from the same profile.
    profileForm.fillFormState(profile, step)
  }
}
