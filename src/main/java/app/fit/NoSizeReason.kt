/*
 * Each constant's value is its name in lower case, as sent by the server.
 */
package app.fit

/**
 * Why the server found no size; NONE is the reason without an explanation.
 */
enum class NoSizeReason(val value: String) {
    NO_SIZES("no_sizes"),
    INVALID_SIZE("invalid_size"),
    NO_FIT_SIZES("no_fit_sizes"),
    NO_MODELS("no_models"),
    NONE("none"),
}
