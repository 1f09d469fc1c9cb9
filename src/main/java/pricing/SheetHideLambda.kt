/*
 * Wraps a SheetState so that calling the object suspends while the sheet hides.
 */
package pricing

import androidx.compose.material3.SheetState

class SheetHideLambda(private val sheetState: SheetState) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
