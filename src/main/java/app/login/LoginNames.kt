package app.login

import valsarel.LoginViewModel

/** Completes the registration with the entered name, gender and date of birth. */
internal fun LoginViewModel.completeAccount() = submitProfile()
