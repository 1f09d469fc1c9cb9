package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telretra.widgets.TelreTra
import com.telretra.widgets.evnotro.EvnoTroWidget
import com.telretra.widgets.info.InfoWidgetBuilder
import com.telretra.widgets.score.ScoreWidgetBuilder
import java.util.Currency

/** A host app's screen, written as an app would: it places the library's widgets. */
class ExampleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                InfoWidgetBuilder.CreateWidget(locale = "en", showBorder = true)
                ScoreWidgetBuilder.CreateWidget(
                    clientId = CLIENT_ID,
                    locale = "de_DE",
                    options = ScoreWidgetBuilder.ScoreWidgetOptions(
                        feeCurrency = Currency.getInstance("EUR"),
                        baseFeeAmount = 495,
                        discountedFeeAmount = 295,
                        itemReturnRate = 0.12,
                    ),
                )
                EvnoTroWidget(clientId = FINDER_CLIENT_ID, locale = "en", productName = "tee-01")
                Button(onClick = { TelreTra.trackPurchase(this@ExampleActivity, CLIENT_ID, "order-1001") }) {
                    Text("Buy")
                }
            }
        }
    }

    companion object {
        const val CLIENT_ID = "demo-shop"
        const val FINDER_CLIENT_ID = "shop-sf"
    }
}
