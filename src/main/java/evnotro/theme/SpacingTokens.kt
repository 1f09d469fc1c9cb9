package evnotro.theme

import androidx.compose.ui.unit.dp

object SpacingTokens {
   // Values are in dp: steps rise by 4 up to 16, by 8 up to 32, then by 16 up to 64.
   val spacing4 = 4.dp
   val spacing8 = 8.dp
   val spacing12 = 12.dp
   val spacing16 = 16.dp
   val spacing24 = 24.dp
   val spacing32 = 32.dp
   val spacing48 = 48.dp
   val spacing64 = 64.dp
}
