package com.telretra.widgets.score

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import app.token.TokenData
import app.token.TokenParser
import fetch.WidgetTranslations
import pricing.PriceFormatter
import pricing.ScoreWidget
import style.StyleConfiguration
import java.util.Currency
import java.util.Locale

object ScoreWidgetBuilder {

    /**
     * Creates a score widget.
     *
     * @param clientId Client ID; nothing is rendered when it is empty.
     * @param locale Locale with underscore separator (e.g. "en_US").
     * @param token Token whose values take precedence over [options].
     * @param options Customisation options for the widget.
     * @param style Styling options for the widget.
     * @param modifier Modifier applied to the widget.
     */
    @Composable
    fun CreateWidget(
        modifier: Modifier = Modifier,
        clientId: String,
        locale: String,
        token: String? = null,
        options: ScoreWidgetOptions? = null,
        style: ScoreWidgetStyle? = null
    ) {
        if (clientId.isEmpty()) return

        val tokenComponents: TokenData? = TokenParser.parse(token ?: "")
        // Rendering needs fee data from at least one source; a token that yields no components and
        // no options draws nothing.
        if (options == null && tokenComponents == null) return

        val context = LocalContext.current
        // forLanguageTag accepts only hyphens, so "en_US" must become "en-US"; left as is, the tag
        // is ill-formed and the country comes back empty.
        val localeObject: Locale = java.util.Locale.forLanguageTag(locale.replace('_', '-'))
        val country: String = localeObject.country
        // A locale without a region, such as "en", gives null rather than an empty string;
        // otherwise "US" becomes "us".
        val countryCode: String? = if (country.isEmpty()) null else country.lowercase()

        // The formatter is rebuilt only when one of these keys changes. tokenComponents follows
        // token, and colours are not keys because only the font reaches the formatter.
        val priceFormatter = remember(clientId, localeObject, token, options, style?.font) {
            // Each value prefers the token, then options, then a fixed default, so a token alone
            // is enough to render.
            PriceFormatter(
                context,
                localeObject,
                clientId,
                countryCode,
                amount = tokenComponents?.itemReturnRate ?: options?.itemReturnRate ?: 0.0,
                amountCents = tokenComponents?.returnsFee ?: options?.baseFeeAmount ?: 0,
                thresholdCents = tokenComponents?.discountedReturnsFee ?: options?.discountedFeeAmount ?: 0,
                currency = tokenComponents?.currency ?: options?.feeCurrency ?: java.util.Currency.getInstance("EUR"),
                config = StyleConfiguration(bodyFont = style?.font),
                token = options?.location
            )
        }

        val translations = remember(key1 = localeObject) { WidgetTranslations(requestedLocale = localeObject.language) }

        ScoreWidget(
            modifier = modifier,
            color = style?.overlayBackgroundColor,
            titleColor = style?.primaryFontColor,
            priceColor = style?.secondaryFontColor,
            viewModel = priceFormatter,
            localization = translations
        )
    }

    /**
     * Options for fee and item return rate data used in a score widget.
     */
    data class ScoreWidgetOptions(
        val location: String? = null,

        /**
         * Currency of the fee amounts.
         */
        val feeCurrency: Currency,

        val baseFeeAmount: Int,

        val discountedFeeAmount: Int,

        /**
         * Item return rate, used when the token provides none.
         */
        val itemReturnRate: Double? = null,
    )

    data class ScoreWidgetStyle(
        val font: FontFamily? = null,
        val overlayBackgroundColor: Color? = null,
        val primaryFontColor: Color? = null,
        val secondaryFontColor: Color? = null,
    )
}
