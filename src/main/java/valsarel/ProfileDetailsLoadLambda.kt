package valsarel

import api.ApiException
import app.fit.Gender

class ProfileDetailsLoadLambda(
    private val viewModel: ProfileManager
) {

    suspend operator fun invoke() {
        // On ApiException or a null result, returns early and leaves every field unchanged.
        val accountDetails = try {
            viewModel.api.getAccountDetails()
        } catch (e: ApiException) {
            null
        } ?: return
        viewModel.email.value = accountDetails.email
        viewModel.firstName.value = accountDetails.firstName
        viewModel.lastName.value = accountDetails.lastName
        // Gender.Empty is stored as null.
        viewModel.brand.value =
            if (accountDetails.gender == Gender.Empty) null else accountDetails.gender
        viewModel.sizeRefId.value = accountDetails.dateOfBirth
        // Trim drops the gap when a part is blank: "Ann" and "" give "Ann".
        viewModel.fullName.value = "${accountDetails.firstName} ${accountDetails.lastName}".trim()
    }

}
