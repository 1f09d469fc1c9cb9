/*
 * Holds nullable feature flags, a promoted-brand map and brand colour strings as one immutable
 * value.
 */
package app.fit

data class EvnoTroConfig(
    val activeVariations: List<*>?,
    val enableYourSize: Boolean?,
    val enableEagerYourSize: Boolean?,
    val enableAccount: Boolean?,
    val enableFootwear: Boolean?,
    val promotedBrands: Map<*, *>?,
    val brandBackgroundColor: String?,
    val brandTextColor: String?
)
