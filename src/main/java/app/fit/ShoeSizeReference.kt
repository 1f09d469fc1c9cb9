package app.fit

/**
 * A shoe reference as the account's shoe editor builds it: [label] is the id of the reference it
 * replaces, null for a new one.
 */
fun ShoeSizeReference(label: String?, brandId: Int, sizeRef: String) = ShoeReference(label, brandId, sizeRef)
