package app.token

import java.util.Currency

/** Fee data embedded in a token's payload. */
data class TokenData(
    val itemReturnRate: Double,
    val currency: Currency,
    val returnsFee: Int,
    val discountedReturnsFee: Int,
)
