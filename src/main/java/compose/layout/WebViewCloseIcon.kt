/*
 * Holds a reusable composable that draws the close drawable as a fixed 16 dp square inside a Row.
 */
package compose.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R

internal object WebViewCloseIcon {

    /**
     * Because this is a RowScope extension, it can only be invoked within a Row's content;
     * ContentScale.Fit scales the drawable to fit inside the 16 dp box without cropping.
     */
    val closeIcon: @Composable RowScope.() -> Unit = {
        Image(
            modifier = Modifier
                .height(16.dp)
                .width(16.dp),
            painter = painterResource(R.drawable.close_24),
            contentDescription = "logo",
            contentScale = ContentScale.Fit
        )
    }
}
