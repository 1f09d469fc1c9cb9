/*
 * Holds the overlay's localized close action text, from fallback or fetched JSON.
 */
package fetch

data class Actions(val close: String)
