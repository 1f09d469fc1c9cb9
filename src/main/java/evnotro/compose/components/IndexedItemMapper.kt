package evnotro.compose.components

/** Maps an item index to [mapper] applied to the list's item at that index. */
internal class IndexedItemMapper<T, R>(
    private val mapper: (T) -> R,
    private val items: List<T>,
) : (Int) -> R {
    /**
     * An index outside items throws IndexOutOfBoundsException, and mapper runs on every call.
     */
    override fun invoke(index: Int): R = mapper(items[index])
}
