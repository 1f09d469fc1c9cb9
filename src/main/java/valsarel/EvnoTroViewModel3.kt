package valsarel

import api.EvnoTroApi
import app.sizing.ResultListener
import java.time.LocalDate
import java.time.Period
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the state for the email, code and profile steps. The last entry of the nav stack is the
 * current step, and an empty stack means no step is shown.
 */
internal class EvnoTroViewModel3(
    private val api: EvnoTroApi,
    private val locale: String,
    private val scope: CoroutineScope,
    private val tracker: ResultListener,
    private val onSuccess: SuccessCallback,
) {
    private val _navStack = MutableStateFlow<List<EmailNavStep>>(emptyList())
    val navStackFlow: StateFlow<List<EmailNavStep>> = _navStack.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading.asStateFlow()

    val note = MutableStateFlow("")
    private val _noteError = MutableStateFlow<EmailValidationError?>(null)
    val noteErrorFlow: StateFlow<EmailValidationError?> = _noteError.asStateFlow()

    // OTP
    val codeDigits = MutableStateFlow(List(4) { "" })
    private val _codeError = MutableStateFlow<OtpValidationError?>(null)
    val codeErrorFlow: StateFlow<OtpValidationError?> = _codeError.asStateFlow()

    // Profile
    val firstName = MutableStateFlow("")
    val lastName = MutableStateFlow("")
    val city = MutableStateFlow("")
    val birthDate = MutableStateFlow<LocalDate?>(null)
    private val _firstNameError = MutableStateFlow<ProfileValidationError?>(null)
    val firstNameErrorFlow: StateFlow<ProfileValidationError?> = _firstNameError.asStateFlow()
    private val _cityError = MutableStateFlow<ProfileValidationError?>(null)
    val cityErrorFlow: StateFlow<ProfileValidationError?> = _cityError.asStateFlow()
    private val _birthDateError = MutableStateFlow<ProfileValidationError?>(null)
    val birthDateErrorFlow: StateFlow<ProfileValidationError?> = _birthDateError.asStateFlow()

    /**
     * With no replay or buffer, an emission made while nothing is collecting is dropped.
     */
    private val _successEvents = MutableSharedFlow<AccountSuccessEffect>()
    val successEventsFlow: SharedFlow<AccountSuccessEffect> = _successEvents.asSharedFlow()

    val genders = listOf("male", "female", "non_binary", "unknown")

    /**
     * Cleared by reset(). If it is null, the !! in verifyCode throws inside runCatching and shows
     * up as an ApiError with an empty message.
     */
    private var pendingId: String? = null
    private val analyticsParams = mapOf("source" to "size_finder")

    /**
     * Does nothing on an empty stack.
     */
    fun navigateBack() {
        if (_navStack.value.isNotEmpty()) {
            _navStack.update { it.dropLast(1) }
        }
    }

    /**
     * Returns every field, error and pendingId to its initial value.
     */
    fun reset() {
        _navStack.value = emptyList()
        _loading.value = false
        note.value = ""
        _noteError.value = null
        codeDigits.value = List(4) { "" }
        _codeError.value = null
        firstName.value = ""
        lastName.value = ""
        city.value = ""
        birthDate.value = null
        _firstNameError.value = null
        _cityError.value = null
        _birthDateError.value = null
        pendingId = null
    }

    fun verifyCode() {
        _codeError.value = null
        val code = codeDigits.value.joinToString("")
        // The four cells must join to exactly four characters. For example, ["1","2","","4"] joins
        // to "124", which has length 3 and gives CodeLength.
        if (code.length != 4) {
            _codeError.value = OtpValidationError.CodeLength
            return
        }
        _loading.value = true
        scope.launch {
            val result = runCatching { api.verifyOtp(locale, pendingId!!, code) }
            // Loading is cleared before branching, so both success and failure end it.
            _loading.value = false
            // On success the profile fields are wiped and the stack is replaced, not pushed, so
            // the new step is the only entry.
            result.fold(
                onSuccess = { r ->
                    tracker.logEvent("account_otp_verified", analyticsParams)
                    codeDigits.value = List(4) { "" }
                    firstName.value = ""
                    lastName.value = ""
                    city.value = ""
                    birthDate.value = null
                    _firstNameError.value = null
                    _cityError.value = null
                    _birthDateError.value = null
                    _navStack.value = listOf(EmailNavStep.ProfileWithOtp(r.id))
                },
                onFailure = { e ->
                    _codeError.value = OtpValidationError.ApiError(e.message ?: "")
                }
            )
        }
    }

    fun submitProfile() {
        _firstNameError.value = null
        _cityError.value = null
        _birthDateError.value = null
        // Checks stop at the first failure, so only one error is set at a time. A missing last
        // name is reported on the first-name field.
        if (firstName.value.isEmpty() || lastName.value.isEmpty()) {
            _firstNameError.value = ProfileValidationError.NameRequired
            return
        }
        if (city.value.isEmpty()) {
            _cityError.value = ProfileValidationError.CityRequired
            return
        }
        val dob = birthDate.value ?: run {
            _birthDateError.value = ProfileValidationError.DateInvalid
            return
        }
        // Only full years count. One day before the 18th birthday gives 17, which is Underage. A
        // date under a year in the future gives 0 and is also Underage. Only dates further ahead
        // give a negative value and DateInvalid.
        val age = Period.between(dob, LocalDate.now()).years
        if (age < 0 || age >= 100) {
            _birthDateError.value = ProfileValidationError.DateInvalid
            return
        }
        if (age < 18) {
            _birthDateError.value = ProfileValidationError.Underage
            return
        }
        // Without a pending id the call stops here and sets no error.
        val id = pendingId ?: return
        _loading.value = true
        scope.launch {
            val result = runCatching {
                // dob.toString() sends the date as ISO-8601 yyyy-MM-dd.
                api.postProfile(
                    locale, id,
                    PostProfilePayload(
                        firstName.value.trim(),
                        lastName.value.trim(),
                        city.value.trim(),
                        dob.toString()
                    )
                )
            }
            // A failed post only clears loading. No error flow is set.
            _loading.value = false
            result.fold(
                onSuccess = {
                    onSuccess("ProfileCreated", "send")
                },
                onFailure = { }
            )
        }
    }
}
