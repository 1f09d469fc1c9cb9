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
}
