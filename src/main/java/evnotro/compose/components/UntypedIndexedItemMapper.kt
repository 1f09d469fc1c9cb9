/*
 * Turns a list plus a per-item mapper into a function from index to mapped value.
 */
package evnotro.compose.components

/**
 * Maps an index to a value; throws if index is outside items.
 */
internal class UntypedIndexedItemMapper(
    val mapper: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
