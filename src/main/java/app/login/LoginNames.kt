package app.login

import valsarel.EvnoTroViewModel3

/** Completes the registration with the entered name, gender and date of birth. */
internal fun EvnoTroViewModel3.completeAccount() = submitProfile()
