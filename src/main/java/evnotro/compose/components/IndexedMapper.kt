package evnotro.compose.components

/**
 * Maps an index to `transform` applied to the item at that index in `items`.
 */
class IndexedMapper<T, out R>(
    val transform: (T) -> R,
    val items: List<T>
) : (Int) -> R {
    /**
     * Throws IndexOutOfBoundsException for a bad index. transform runs on every call, and nothing
     * is cached.
     */
    override fun invoke(index: Int): R = transform(items[index])
}
