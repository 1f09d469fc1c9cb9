/*
 * Gender values with the strings the API stores. The companion aliases point at the same
 * constants, so Other, Unknown and UNKNOWN compare equal.
 */
package app.fit

/**
 * A person's gender as the consumer API stores it on profiles and account details.
 */
enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    NON_BINARY("non_binary"),
    UNKNOWN("unknown"),
    /** No gender given: account details can carry an empty value. */
    Empty(""),
    ;

    /** The names the account views give the genders; "other" is the "prefer not to say" choice. */
    companion object {
        val Male = MALE
        val Female = FEMALE
        val NonBinary = NON_BINARY
        val Unknown = UNKNOWN
        val Other = UNKNOWN
    }
}
