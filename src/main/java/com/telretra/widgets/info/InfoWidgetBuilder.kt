/*
 * Renders an info widget in Compose by passing the current Android context, the locale and the
 * optional font, color and border flag, through a view model, to InfoWidget.
 */
package com.telretra.widgets.info

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import info.widget.InfoWidget
import info.widget.InfoWidgetViewModel
import style.StyleConfiguration

object InfoWidgetBuilder {

    @Composable
    fun CreateWidget(
        locale: String,
        family: FontFamily? = null,
        color: Color? = null,
        showBorder: Boolean = false
    ) {
        // The context is read from the composition, so this function only works when called inside
        // composable content.
        val context: Context = LocalContext.current

        InfoWidget(
            InfoWidgetViewModel(
                context,
                locale,
                styleConfiguration = StyleConfiguration(family, color, showBorder)
            )
        )
    }
}
