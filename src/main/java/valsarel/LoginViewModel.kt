/*
 * Drives the email, code and create-account steps through StateFlows that views observe and write.
 * verifyOtp and submitProfile first validate input locally and set at most one error flow. They
 * then launch work on the given scope with loading switched on. The code goes to VerifyOtpLambda,
 * while the tokens from completeRegistration go to onSuccess. pendingRegistrationToken carries a
 * new email's token between those two steps, and reset returns everything to its start so the flow
 * can be opened again.
 */
package valsarel

import api.EvnoTroApi
import app.sizing.AccountEventListener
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
class LoginViewModel(
    internal val api: EvnoTroApi,
    internal val locale: String,
    internal val scope: CoroutineScope,
    internal val tracker: AccountEventListener,
    internal val onSuccess: SuccessCallback,
) {
    private val _navStack = MutableStateFlow<List<LoginStep>>(emptyList())
    val navStackFlow: StateFlow<List<LoginStep>> = _navStack.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Two-way bound to the email field; ResendCodeLambda sends its current value when asking for a
     * code.
     */
    val emailInput = MutableStateFlow("")
    private val _emailInputError = MutableStateFlow<LoginError?>(null)
    val emailInputErrorFlow: StateFlow<LoginError?> = _emailInputError.asStateFlow()

    // OTP
    val codeDigits = MutableStateFlow(List(4) { "" })
    /**
     * verifyOtp clears this at the start of every attempt; ResendCodeLambda also writes its
     * failures here.
     */
    private val _codeError = MutableStateFlow<LoginError?>(null)
    val codeErrorFlow: StateFlow<LoginError?> = _codeError.asStateFlow()

    // Profile
    val firstName = MutableStateFlow("")
    /**
     * Both names are trimmed only when sent, so a name of only spaces fails the isBlank check in
     * submitProfile.
     */
    val lastName = MutableStateFlow("")
    /**
     * submitProfile requires only non-blank text here; it is sent trimmed.
     */
    val genderInput = MutableStateFlow("")
    /**
     * Stays null until a date is picked; submitProfile reports null as InvalidDateOfBirth.
     */
    val birthDate = MutableStateFlow<LocalDate?>(null)
    private val _firstNameError = MutableStateFlow<LoginError?>(null)
    val firstNameErrorFlow: StateFlow<LoginError?> = _firstNameError.asStateFlow()
    private val _genderInputError = MutableStateFlow<LoginError?>(null)
    val genderInputErrorFlow: StateFlow<LoginError?> = _genderInputError.asStateFlow()
    private val _birthDateError = MutableStateFlow<LoginError?>(null)
    val birthDateErrorFlow: StateFlow<LoginError?> = _birthDateError.asStateFlow()

    // The login views and the lambdas of this flow write these directly.
    internal val navStack get() = _navStack
    internal val loading get() = _loading
    internal val emailInputError get() = _emailInputError
    internal val codeError get() = _codeError
    internal val firstNameError get() = _firstNameError
    internal val genderInputError get() = _genderInputError
    internal val birthDateError get() = _birthDateError

    /**
     * One event per failed registration, which the create-account view shows as the general error.
     * With no replay or buffer, an emission made while nothing is collecting is dropped.
     */
    private val _registrationFailures = MutableSharedFlow<RegistrationFailure>()
    val registrationFailuresFlow: SharedFlow<RegistrationFailure> = _registrationFailures.asSharedFlow()

    val genders = listOf("male", "female", "non_binary", "unknown")

    /**
     * The registration token of a new email, kept for submitProfile. Cleared by reset().
     */
    internal var pendingRegistrationToken: String? = null
    internal val analyticsParams = mapOf("source" to "size_finder")

    /**
     * Does nothing on an empty stack.
     */
    fun navigateBack() {
        if (_navStack.value.isNotEmpty()) {
            _navStack.update { it.dropLast(1) }
        }
    }

    /**
     * Returns every field, error and pendingRegistrationToken to its initial value.
     */
    fun reset() {
        _navStack.value = emptyList()
        _loading.value = false
        emailInput.value = ""
        _emailInputError.value = null
        // A fresh list of four empty cells, the length verifyOtp expects to join.
        codeDigits.value = List(4) { "" }
        _codeError.value = null
        firstName.value = ""
        lastName.value = ""
        genderInput.value = ""
        birthDate.value = null
        _firstNameError.value = null
        _genderInputError.value = null
        _birthDateError.value = null
        // Without a token, submitProfile returns silently until a new one is stored.
        pendingRegistrationToken = null
    }

    /**
     * Validates the joined code locally and, when it has four characters, verifies it in the
     * background. Loading is set before the launch so the view shows progress at once.
     */
    fun verifyOtp() {
        _codeError.value = null
        val code = codeDigits.value.joinToString("")
        // The four cells must join to exactly four characters. For example, ["1","2","","4"] joins
        // to "124", which has length 3 and gives VerifyInvalid.
        if (code.length != 4) {
            _codeError.value = LoginError.VerifyInvalid
            return
        }
        // VerifyOtpLambda clears loading on every path.
        _loading.value = true
        // The lambda receives the already-joined string, so later edits to codeDigits do not
        // change what is verified.
        scope.launch {
            VerifyOtpLambda(this@LoginViewModel, code)()
        }
    }

    /**
     * Checks the names, then gender, then birth date, then age, and registers with the pending
     * token in the background. All three field errors are cleared first, so no stale message stays
     * after a new attempt.
     */
    fun submitProfile() {
        _firstNameError.value = null
        _genderInputError.value = null
        _birthDateError.value = null
        // Checks stop at the first failure, so only one error is set at a time. A missing last
        // name is reported on the first-name field.
        if (firstName.value.isBlank() || lastName.value.isBlank()) {
            _firstNameError.value = LoginError.RequiredNames
            return
        }
        if (genderInput.value.isBlank()) {
            _genderInputError.value = LoginError.InvalidGender
            return
        }
        val dob = birthDate.value ?: run {
            _birthDateError.value = LoginError.InvalidDateOfBirth
            return
        }
        // Only full years count. One day before the 18th birthday gives 17, which is MinimumAge. A
        // date under a year in the future gives 0 and is also MinimumAge. Only dates further ahead
        // give a negative value and InvalidDateOfBirth.
        val age = Period.between(dob, LocalDate.now()).years
        // An age of 100 or more counts as a bad date. A birth date exactly 100 years before today
        // gives 100 and fails here.
        if (age < 0 || age >= 100) {
            _birthDateError.value = LoginError.InvalidDateOfBirth
            return
        }
        if (age < 18) {
            _birthDateError.value = LoginError.MinimumAge
            return
        }
        // Without a pending id the call stops here and sets no error.
        val id = pendingRegistrationToken ?: return
        // Loading turns on only after every check passes, so a failed check never leaves progress
        // showing.
        _loading.value = true
        scope.launch {
            // Any exception from completeRegistration becomes a failure result instead of escaping
            // the launched coroutine.
            val result = runCatching {
                // dob.toString() sends the date as ISO-8601 yyyy-MM-dd. The gender is kept in genderInput.
                api.completeRegistration(
                    firstName.value.trim(),
                    lastName.value.trim(),
                    genderInput.value.trim(),
                    dob.toString(),
                    id, locale,
                )
            }
            // A failed registration sets no error flow; it is reported on registrationFailuresFlow.
            _loading.value = false
            // Loading is already false when either branch runs. The suspending onSuccess keeps the
            // coroutine busy with sign-in after progress has gone.
            result.fold(
                onSuccess = { tokens ->
                    onSuccess(tokens.accessToken, tokens.refreshToken)
                },
                onFailure = { _registrationFailures.emit(RegistrationFailure) }
            )
        }
    }
}

/** What registrationFailuresFlow carries: the view reads each value as Unit. */
typealias RegistrationFailure = Unit

/**
 * Receives the access and refresh tokens once a code or a completed registration signs the user
 * in.
 */
fun interface SuccessCallback {
    /**
     * Suspending, so the coroutine that calls it waits for the sign-in work to finish.
     */
    suspend operator fun invoke(access: String, refresh: String)
}

/** An address worth asking a code for: one "@", no spaces, and a dot in the domain. */
val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
