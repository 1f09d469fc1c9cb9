/*
 * Shows an info page in a WebView with a close button laid over its top-end corner. onCreate reads
 * an optional locale and builds a Compose Scaffold. Inside it, a Box stacks the web view and the
 * button. The WebView composable appends the locale as a "lang" query parameter. It then hands the
 * URL to AndroidView, which builds the view with createWebView and loads the page in its update
 * step.
 */
package com.telretra.widgets.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import evnotro.theme.SpacingTokens

class WebViewActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no extras or the key is absent, the page is requested in "en".
        val locale = intent.extras?.getString("com.telretra.widgets.info.EXTRA_LOCALE") ?: "en"

        setContent {
            Scaffold { innerPadding ->
                Column(
                    modifier = Modifier.padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Box draws its children in order, so the button, declared after the web view,
                    // sits on top of it.
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        WebView(locale)

                        TextButton(
                            onClick = ::closeActivity,
                            modifier = Modifier
                                .padding(top = SpacingTokens.spacing16)
                                .align(Alignment.TopEnd),
                            content = { Icon(Icons.Filled.Close, contentDescription = null) }
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun WebView(locale: String) {
        // For locale "de" this yields the page URL followed by "?lang=de", with the value encoded
        // by Uri.
        val url = Uri.parse("https://modules.vendor.example/html/overlays/info")
            .buildUpon()
            .appendQueryParameter("lang", locale)
            .build()
            .toString()

        // The factory runs once to create the view, and update runs after it and again on any
        // recomposition, which reloads the URL.
        AndroidView(
            factory = ::createWebView,
            update = { loadUrl(url, it) }
        )
    }

    private fun createWebView(context: Context): WebView {
        return WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A plain WebViewClient keeps link navigation inside this view instead of handing it
            // to another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
        }
    }

    private fun loadUrl(url: String, webView: WebView) {
        webView.loadUrl(url)
    }

    private fun closeActivity() {
        // This plays any exit transition before finishing, and finishes at once if there is none.
        finishAfterTransition()
    }
}
