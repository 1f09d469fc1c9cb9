package app.sizing2

/**
 * The selling points.
 *
 * @property shopSmarter The shop smarter selling point.
 * @property oneAccount The one account selling point.
 * @property multipleProfiles The multiple profiles selling point.
 */
public data class SellingPoints(
    val shopSmarter: Point,
    val oneAccount: Point,
    val multipleProfiles: Point,
)
