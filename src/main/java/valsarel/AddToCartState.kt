/*
 * Lists the states an add-to-cart button can be in.
 */
package valsarel

/**
 * Progress of the add-to-cart button: idle, then the loading sequence it may run.
 */
enum class AddToCartState {
    Idle,
    Loading,
    Success,
    PlatformResponding,
}
