/*
 * Fetches account details through the profile manager's api and copies each field into the
 * manager's backing state values. A failed fetch returns early and writes nothing.
 */
package valsarel

import api.ApiException
import app.fit.Gender

class ProfileDetailsLoadLambda(
    private val viewModel: ProfileManager
) {

    suspend operator fun invoke() {
        // An ApiException becomes null here, so the elvis return leaves every earlier value in
        // place.
        val accountDetails = try {
            viewModel.api.getAccountDetails()
        } catch (e: ApiException) {
            null
        } ?: return
        viewModel._userEmail.value = accountDetails.email
        viewModel._firstName.value = accountDetails.firstName
        viewModel._lastName.value = accountDetails.lastName
        // Gender.Empty is stored as null.
        viewModel._userGender.value =
            if (accountDetails.gender == Gender.Empty) null else accountDetails.gender
        viewModel._userBirthDate.value = accountDetails.dateOfBirth
        // trim removes the joining space when a name is blank, e.g. "Ann" and "" give "Ann".
        viewModel._fullName.value = "${accountDetails.firstName} ${accountDetails.lastName}".trim()
    }

}
