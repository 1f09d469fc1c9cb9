/*
 * Collects the form's error message strings in one value, one field per case, ranging from email
 * and verification checks to saving, creating and removing profiles.
 */
package app.sizing2

data class FormErrors(
    val email: String,
    val verifyInvalid: String,
    val verify: String,
    val requiredNames: String,
    val minimumAge: String,
    val invalidGender: String,
    val invalidDateOfBirth: String,
    val generic: String,
    val tooManyRequests: String,
    val accountLocked: String,
    val save: String,
    val createProfileName: String,
    val createProfile: String,
    val removeProfile: String,
    val invalidAge: String
) {
    /**
     * Replaces the generated text so that it starts with Errors, not FormErrors; this string is
     * written by hand, so any field added to the class must also be added here or it won't be
     * printed.
     */
    override fun toString(): String =
        "Errors(email=$email, verifyInvalid=$verifyInvalid, verify=$verify, requiredNames=$requiredNames, " +
            "minimumAge=$minimumAge, invalidGender=$invalidGender, invalidDateOfBirth=$invalidDateOfBirth, " +
            "generic=$generic, tooManyRequests=$tooManyRequests, accountLocked=$accountLocked, save=$save, " +
            "createProfileName=$createProfileName, createProfile=$createProfile, removeProfile=$removeProfile, " +
            "invalidAge=$invalidAge)"
}
