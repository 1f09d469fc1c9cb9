package app.sizing2

/**
 * The starting message translations.
 *
 * @property subtitle The subtitle.
 * @property saveProfile The save profile title.
 * @property saveProfileAction The save profile action.
 * @property sellingPoints The selling points.
 */
public data class Start(
    val subtitle: String,
    val saveProfile: String,
    val saveProfileAction: String,
    val sellingPoints: SellingPoints,
)
