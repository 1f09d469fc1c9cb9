/*
 * Four gender choices, each paired with a fixed lowercase code string.
 */
package app.sizing

/**
 * The gender chosen in the measurements step; [code] is the consumer API's value for it.
 */
enum class Gender(val code: String) {
    Male("male"),
    Female("female"),
    NonBinary("non_binary"),
    Unknown("unknown"),
}
