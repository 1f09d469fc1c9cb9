/*
 * Finds the Gender whose value equals this string, or null.
 */
package app.fit

fun String.findProfile(): Gender? = Gender.values().find { it.value == this }
