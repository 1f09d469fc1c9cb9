/*
 * Formats fee amounts as currency text in state flows. It also exposes a return rate percent, a
 * threshold flag and market visibility, which comes from a remote score config. The constructor
 * sets the locale resources. updatePrices fills the price, secondary price, rate and threshold
 * flows, and refreshMarketVisibility fills the market flag. Until these run, the flows keep their
 * empty, null or false starting values.
 */
package pricing

import android.content.Context
import androidx.compose.ui.text.font.FontFamily
import app.token.LocaleResources
import fetch.ScoreConfigClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import evnotro.theme.AppTypography
import style.StyleConfiguration
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

class PriceFormatter(
    context: Context,
    locale: Locale,
    clientId: String,
    marketCode: String?,
    amount: Double,
    amountCents: Int,
    thresholdCents: Int,
    currency: Currency,
    config: StyleConfiguration?,
    token: String?,
) {

    private val clientId = clientId
    private val marketCode = marketCode
    private val amount = amount
    private val amountCents = amountCents
    private val thresholdCents = thresholdCents
    private val currency = currency
    private val config = config
    private val locale = locale
    val token = token
    private val merchantConfigRepository = ScoreConfigClient()

    init {
        LocaleResources.setLocale(context, locale)
    }

    private val _returnRateFlow = MutableStateFlow<Int?>(null)
    val returnRateReadonlyFlow: StateFlow<Int?> = _returnRateFlow

    private val _priceFlow = MutableStateFlow("")
    val priceReadonlyFlow: StateFlow<String> = _priceFlow

    private val _secondaryPriceFlow = MutableStateFlow("")
    val secondaryPriceReadonlyFlow: StateFlow<String> = _secondaryPriceFlow

    private val _thresholdReachedFlow = MutableStateFlow(false)
    val thresholdReachedReadonlyFlow: StateFlow<Boolean> = _thresholdReachedFlow

    private val _marketVisibleFlow = MutableStateFlow(false)
    val marketVisibleReadonlyFlow: StateFlow<Boolean> = _marketVisibleFlow

    suspend fun init() = PriceInitLambda(this)()

    /** A base fee of zero is shown as the "free" text rather than a formatted price. */
    val isFree: Boolean get() = amountCents == 0

    /**
     * Uses the app display font when there is no config or its body font is null.
     */
    fun getFontFamily(): FontFamily = this.config?.bodyFont  ?: AppTypography.displayFontFamily

    suspend fun updatePrices() {
        // Treats amount as a fraction, so 0.123 gives 12.
        _returnRateFlow.emit((amount * 100).roundToInt())
        // True only when the threshold is nonzero and below amountCents. For example, 500 and 700
        // give true, and a threshold of 0 always gives false.
        _thresholdReachedFlow.emit(thresholdCents < amountCents && thresholdCents != 0)

        val numberFormat = NumberFormat.getCurrencyInstance(locale)
        numberFormat.setCurrency(currency)
        // Converts cents to units, so 1250 shows as $12.50 in a US locale with USD.
        val amountRaw = amountCents.toDouble() / 100
        _priceFlow.emit(numberFormat.format(amountRaw))

        val secondaryNumberFormat = NumberFormat.getCurrencyInstance(locale)
        secondaryNumberFormat.setCurrency(currency)
        // The secondary price is the threshold, not the amount.
        val secondaryAmountRaw = thresholdCents.toDouble() / 100
        _secondaryPriceFlow.emit(secondaryNumberFormat.format(secondaryAmountRaw))
    }

    suspend fun refreshMarketVisibility() {
        // With no marketCode nothing is fetched, and marketVisibleFlow keeps its previous value,
        // which starts as false.
        val token = marketCode ?: return

        // Failures of both the fetch and the emit are swallowed
        runCatching {
            val config = merchantConfigRepository.fetchScoreConfig(clientId)
            // A null markets list counts as not visible.
            val isVisible = config.markets?.contains(token) == true
            _marketVisibleFlow.emit(isVisible)
        }
    }

}
