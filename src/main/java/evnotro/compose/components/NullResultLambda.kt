package evnotro.compose.components

/** Function that returns null for any argument. */
internal class NullResultLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null

    companion object {
        /**
         * The function holds no state, so one shared instance serves every caller.
         */
        val instance: NullResultLambda = NullResultLambda()
    }
}
