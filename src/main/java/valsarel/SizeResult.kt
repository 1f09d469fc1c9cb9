package valsarel

/**
 * A finished size query: [SuccessResult] or [NoSizeResult].
 */
interface SizeResult : UiState
