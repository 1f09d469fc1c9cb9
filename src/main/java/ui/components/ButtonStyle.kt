/*
 * Lists the button variants that Button maps to fill and text colours.
 */
package ui.components

/**
 * Fill of a Button. Black, Blue and Red carry white text; White, WhiteBordered and Google carry
 * slate text, and WhiteBordered also gets a thin border.
 */
enum class ButtonStyle {
    Black,
    Blue,
    White,
    WhiteBordered,
    Google,
    Red,
}
