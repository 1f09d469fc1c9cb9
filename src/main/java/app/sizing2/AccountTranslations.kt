/*
 * Collects the account screen strings into one immutable record. Plain String members hold single
 * texts, while nested types such as AboutYou, SignIn, Actions or FormErrors group related texts.
 * No constructor parameter has a default, so every member must be supplied. Data class equality
 * and copy compare or replace all members at once.
 */
package app.sizing2

data class AccountTranslations(
    val editProfile: String,
    val email: String,
    val emailPlaceholder: String,
    val firstName: String,
    val lastName: String,
    val name: String,
    val gender: String,
    val age: String,
    val years: String,
    val unknown: String,
    val genderAndAge: String,
    val contactInformation: String,
    val profileName: String,
    val profileSettings: String,
    val removeProfile: String,
    val switchProfile: String,
    val switchedTo: String,
    val friendsAndFamily: String,
    val yourProfile: String,
    val signIn: SignIn,
    val signOut: SignOut,
    val deleteAccount: DeleteAccountFlow,
    val selectGender: String,
    val genderOptions: AccountGenderOptions,
    val genderKidsOverrides: GenderKidsOverrides,
    val dateOfBirth: String,
    val dateOfBirthPlaceholders: DateOfBirthPlaceholders,
    val account: AccountForm,
    val accountSettings: String,
    val sizeProfile: SizeProfile,
    val removeSizeProfile: RemoveSizeProfile,
    val aboutYou: AboutYou,
    val createAccount: CreateAccountFlow,
    val actions: Actions,
    val errors: FormErrors,
)
