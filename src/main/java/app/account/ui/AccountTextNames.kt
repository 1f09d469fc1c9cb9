package app.account.ui

import app.sizing2.AccountForm
import app.sizing2.AccountTranslations
import app.sizing2.Accessibility
import app.sizing2.Actions
import app.sizing2.BodyShapeComparison
import app.sizing2.BodyStep
import app.sizing2.CreateAccountFlow
import app.sizing2.DeleteAccountFlow
import app.sizing2.FormErrors
import app.sizing2.AccountGenderOptions
import app.sizing2.HeightField
import app.sizing2.SizeProfileMeasurements
import app.sizing2.ProfileActions
import app.sizing2.Section
import app.sizing2.SizeProfile
import app.sizing2.Start
import app.sizing2.Verify
import app.sizing2.WeightField

/*
 * The names the account and login views read the translations under, each pointing at the field
 * that holds that text.
 */

// Groups of the account translations
internal val AccountTranslations.header: AccountForm get() = account
internal val AccountTranslations.navigation: Actions get() = actions
internal val AccountTranslations.appStrings: Actions get() = actions
internal val AccountTranslations.buttons: Actions get() = actions
internal val AccountTranslations.common: Actions get() = actions
internal val AccountTranslations.nameLabel: String get() = profileName

// Button labels
internal val Actions.backLabel: String get() = back
internal val Actions.goBack: String get() = back
internal val Actions.saveLabel: String get() = save
internal val Actions.resendLabel: String get() = resend
internal val Actions.selectLabel: String get() = select
internal val Actions.editLabel: String get() = edit
internal val Actions.removeLabel: String get() = remove
internal val Actions.submit: String get() = confirm
internal val Actions.next: String get() = continueAction
internal val Actions.done: String get() = close
internal val Actions.shopForTemplate: String get() = shopFor

// Error messages
internal val FormErrors.general: String get() = generic
internal val FormErrors.genericError: String get() = generic
internal val FormErrors.message: String get() = generic
internal val FormErrors.requestFailed: String get() = generic
internal val FormErrors.loadError: String get() = generic
internal val FormErrors.loadFailed: String get() = generic
internal val FormErrors.updateFailed: String get() = save
internal val FormErrors.saveFailed: String get() = save
internal val FormErrors.deleteFailed: String get() = removeProfile
internal val FormErrors.copyFailed: String get() = createProfile
internal val FormErrors.emptyName: String get() = createProfileName
internal val FormErrors.nameRequired: String get() = requiredNames
internal val FormErrors.firstName: String get() = requiredNames
internal val FormErrors.genderRequired: String get() = invalidGender
internal val FormErrors.required: String get() = invalidGender
internal val FormErrors.city: String get() = invalidGender
internal val FormErrors.invalidDate: String get() = invalidDateOfBirth
internal val FormErrors.birthDateInvalid: String get() = invalidDateOfBirth
internal val FormErrors.underage: String get() = minimumAge
internal val FormErrors.birthDateMinimumAge: String get() = minimumAge
internal val FormErrors.invalidCode: String get() = verify
internal val FormErrors.locked: String get() = accountLocked
internal val FormErrors.rateLimited: String get() = tooManyRequests

// Size profile texts
internal val SizeProfile.sectionTitle: String get() = title
internal val SizeProfile.sizeRow: SizeProfileMeasurements get() = measurements
internal val SizeProfile.appStrings: SizeProfileMeasurements get() = measurements
internal val SizeProfile.feet: SizeProfileMeasurements get() = measurements
internal val SizeProfile.profilesRow: ProfileActions get() = actions
internal val SizeProfileMeasurements.label: String get() = title
internal val ProfileActions.addProfile: String get() = add
internal val ProfileActions.members: String get() = manage

// Sign-in and create-account texts
internal val CreateAccountFlow.texts: Start get() = start
internal val CreateAccountFlow.verification: Verify get() = verify
internal val CreateAccountFlow.header get() = complete
internal val Start.title: String get() = saveProfile
internal val Start.linkLabel get() = sellingPoints
internal val Start.buttonLabel: String get() = saveProfileAction
internal val Verify.subtitle: String get() = text
internal val Verify.description: String get() = noCode
internal val Verify.errorDescription: String get() = needCode
internal val Verify.resendText: String get() = noCode
internal val Verify.retryText: String get() = needCode
internal val DeleteAccountFlow.content: Section get() = verify
internal val Section.body: String get() = description
internal val AccountForm.accountNote: String get() = dateOfBirthCaption
internal val AccountForm.contactInfoHint: String get() = contactInfoCaption
internal val AccountGenderOptions.other: String get() = nonBinary
internal val AccountGenderOptions.unspecified: String get() = unknown

// Finder texts the account's measurement views reuse
internal val <T : BodyShapeComparison> BodyStep<T>.accessibility: T get() = options
internal val Accessibility.close: String get() = closeButton
internal val HeightField.title: String get() = label
internal val WeightField.title: String get() = label
