/*
 * Builds a row of single-digit code cells whose contents live in the caller's list. Every edit
 * makes a new list and hands it to onDigitsChange, so the row shows only what the caller passes
 * back. Each cell has a FocusRequester by index, and a focusedIndex state plus a LaunchedEffect
 * move focus after typing, pasting or backspacing. OTPCell draws one box with an animated border
 * and reports raw text and backspace on an empty cell. The parent filters digits, spreads pasted
 * input and calls onComplete once all cells are filled.
 */
package evnotro.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.ShapeTokens
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

/**
 * The size of digits sets how many cells are drawn, and isError recolours every cell at once;
 * there is no per-cell error.
 */
@Suppress("unused")
@Composable
public fun OTPInputView(
    digits: List<String>,
    isError: Boolean,
    onDigitsChange: (List<String>) -> Unit,
    onComplete: () -> Unit,
    modifier: Modifier = Modifier,
): Unit {
    // Keyed on the cell count, so requesters are rebuilt only when that count changes. Their
    // indices must line up with digits, because each cell looks up its requester by index.
    val focusRequesters: List<FocusRequester> = remember(digits.size) {
        // One new requester per cell, so an empty digits list gives no cells and no initial focus.
        List(digits.size) { FocusRequester() }
    }
    // This stays null until an edit moves focus; the first cell gets its initial focus from the
    // effect below instead.
    val focusedIndex: MutableState<Int?> = remember { mutableStateOf(null) }
    // Runs once, on first composition, and puts focus in the first cell if there is one.
    LaunchedEffect(Unit) {
        if (focusRequesters.isNotEmpty()) {
            focusRequesters[0].requestFocus()
        }
    }
    // Runs only when the index changes. Assigning the index it already holds does not request
    // focus again.
    LaunchedEffect(focusedIndex.value) {
        val idx: Int? = focusedIndex.value
        // The range check skips any stored index that no longer has a requester, for example after
        // digits became shorter.
        if (idx != null && focusRequesters.indices.contains(idx)) {
            focusRequesters[idx].requestFocus()
        }
    }
    // Cells are centred in the row with a fixed gap, and the caller's modifier decides the row's
    // own size and placement.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // The loop index ties each cell to its digit and its requester. Every callback copies the
        // digits list as of this composition, changes the copy and hands it to onDigitsChange; the
        // view never holds the digits itself.
        digits.forEachIndexed { index, value ->
            OTPCell(
                text = value,
                isError = isError,
                focusRequester = focusRequesters[index],
                onValueChange = { newValue ->
                    val filtered: StringBuilder = StringBuilder()
                    for (c in newValue) {
                        // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
                        if (Character.isDigit(c)) {
                            filtered.append(c)
                        }
                    }
                    val sanitized: String = filtered.toString()
                    if (sanitized.isEmpty()) {
                        // This branch also runs when only non-digits were typed, so a letter
                        // clears the cell and moves focus back.
                        val updatedEmpty = digits.toMutableList().apply { this[index] = "" }
                        // The caller receives the list with this cell blanked. Focus moves left
                        // only when a cell exists to the left.
                        onDigitsChange(updatedEmpty)
                        if (index > 0) {
                            focusedIndex.value = index - 1
                        }
                    } else if (sanitized.length == 1) {
                        // A single digit replaces this cell's entry.
                        val updated = digits.toMutableList().apply { this[index] = sanitized }
                        onDigitsChange(updated)
                        // On the last cell focus stays where it is, since there is no next cell.
                        if (index < digits.size - 1) {
                            focusedIndex.value = index + 1
                            // The effect above does not run again when the index is unchanged.
                            focusRequesters[index + 1].requestFocus()
                        }
                        // Completion here needs both conditions: the edited cell is the last one
                        // and every entry is non-empty.
                        if (index == digits.size - 1 && updated.all { it.isNotEmpty() }) {
                            onComplete()
                        }
                    } else {
                        // Several digits at once (e.g. pasted): spread them over the following cells
                        val updated = digits.toMutableList()
                        // This branch also covers typing into a filled cell. With "3" in cell 2,
                        // typing "7" gives "37", which writes 3 to cell 2 and 7 to cell 3.
                        var digitIndex = index
                        // Digits beyond the last cell are dropped. Pasting "123456" at index 3 of
                        // 6 cells writes 1, 2, 3 to cells 3 to 5 and discards 4, 5, 6.
                        for (digitChar in sanitized) {
                            if (digitIndex < updated.size) {
                                updated[digitIndex] = digitChar.toString()
                                digitIndex += 1
                            } else {
                                break
                            }
                        }
                        onDigitsChange(updated)
                        // digitIndex ends one past the last written cell. With 6 cells, pasting
                        // "123456" at index 0 leaves 6, which is clamped to 5.
                        focusedIndex.value = digitIndex.coerceAtMost(digits.size - 1)
                        // On this path completion needs every cell to hold a digit.
                        val filledAll: Boolean = updated.all { it.length > 0 }
                        // Unlike the single-digit path, this check runs whichever cell the input
                        // started in.
                        if (filledAll) {
                            onComplete()
                        }
                    }
                },
                onBackspace = {
                    // Backspace in an empty cell clears the previous cell and moves focus there
                    if (value.isEmpty() && index > 0) {
                        // value is the text captured in this composition, so the check reflects
                        // what the cell showed.
                        focusedIndex.value = index - 1
                        // Only the previous cell is cleared, since this one is already empty.
                        val updated = digits.toMutableList().apply { this[index - 1] = "" }
                        onDigitsChange(updated)
                    }
                }
            )
        }
    }
}

/**
 * The cell sizes are fixed, so n cells take n × 48.dp of width plus the gaps between them.
 */
val cellWidth: Dp = 48.dp
val cellHeight: Dp = 56.dp
/**
 * The SolidColor is built once at file level and shared by the cursor of every cell.
 */
val cursorColor: SolidColor = SolidColor(ColorPalette.colorSlate)

/**
 * Draws one cell. It owns only its interaction source, and all text state comes from the parent.
 */
@Composable
fun OTPCell(
    text: String,
    isError: Boolean,
    focusRequester: FocusRequester,
    onValueChange: (String) -> Unit,
    onBackspace: () -> Unit
) {
    // The same source is handed to the text field, so the field's focus changes show up in
    // isFocused.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()

    // The target colour switches at once, and animateColorAsState fades from the old border colour
    // to the new one.
    val borderColor by animateColorAsState(
        when {
            // Focus takes priority over the error colour.
            isFocused.value -> ColorPalette.colorSlate
            isError -> ColorPalette.colorPeach
            else -> ColorPalette.colorCoral
        },
        label = "OTPCell.border"
    )

    // The background follows the same priority: ivory only for an unfocused cell in error, black
    // otherwise. Clipping before the background keeps the fill inside the rounded shape.
    Box(
        Modifier
            .size(cellWidth, cellHeight)
            .clip(ShapeTokens.cornerShape)
            .background(
                if (isError && !isFocused.value) ColorPalette.colorIvory else ColorPalette.colorBlack,
                shape = ShapeTokens.cornerShape
            )
            .border(1.dp, borderColor, ShapeTokens.cornerShape),
        contentAlignment = Alignment.Center
    ) {
        // The selection is rebuilt at the end of the text on every recomposition. A keystroke is
        // therefore appended after any digit the cell already holds.
        BasicTextField(
            value = TextFieldValue(text, selection = TextRange(text.length)),
            onValueChange = { tfv -> onValueChange(tfv.text) },
            singleLine = true,
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.Center)
                .focusRequester(focusRequester)
                .onPreviewKeyEvent { e ->
                    if (e.key == Key.Backspace && text.isEmpty()) {
                        // Returning true consumes the key event, so the field never handles this
                        // backspace and the parent decides what to clear.
                        onBackspace()
                        true
                    } else {
                        // Any other key, including backspace in a filled cell, reaches the field.
                        // Deleting the digit reports an empty string, and the parent's empty
                        // branch then clears the cell and moves focus left.
                        false
                    }
                },
            textStyle = TypographyTokens.titleLarge.copy(
                color = if (isError) ContentColors.contentTertiary else ContentColors.contentPrimary,
                textAlign = TextAlign.Center,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            interactionSource = interactionSource,
            cursorBrush = cursorColor
        )
    }
}
