package api

internal data class TokenPair(val access: String?, val refresh: String?) {
    companion object {
        /**
         * Both tokens null, one shared instance for the no-tokens state.
         */
        val EMPTY = TokenPair(null, null)
    }
}
