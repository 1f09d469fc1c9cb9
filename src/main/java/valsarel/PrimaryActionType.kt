/*
 * Five plain constants with no data; only their identity matters.
 */
package valsarel

/**
 * The action bar's primary button for the current step and recommendation state.
 */
enum class PrimaryActionType {
    Continue,
    GetMySize,
    AddToCart,
    TryAgain,
    Close,
}
