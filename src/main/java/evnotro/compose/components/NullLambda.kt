package evnotro.compose.components

/**
 * Function that ignores its argument and always returns null.
 */
object NullLambda : Function1<Any?, Any?> {

	/**
	 * It holds no state, so one shared instance serves every caller.
	 */
	override fun invoke(p1: Any?): Any? {
		return null
	}

}
