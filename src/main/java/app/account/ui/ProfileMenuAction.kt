/*
 * Plain enum with no state; ordinals follow declaration order, starting at Select.
 */
package app.account.ui

/**
 * The actions of a profile row's menu, in menu order.
 */
enum class ProfileMenuAction {
    Select,
    Edit,
    Remove,
}
