package valsarel

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.telretra.widgets.evnotro.EvnoTroCallbacks
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import app.sizing2.TranslationStore

object EvnoTroViewModels {
    fun viewModelFactory(
        context: Context,
        clientId: String,
        locale: String,
        partnerId: String?,
        region: String?,
        storeId: String?,
        productId: String?,
        primaryColor: Color?,
        secondaryColor: Color?,
        environment: EvnoTroEnvironment,
        showRecommendations: Boolean,
        showSizeProfile: Boolean,
        callbacks: EvnoTroCallbacks,
        localization: TranslationStore
    ): ViewModelProvider.Factory {
        // Every EvnoTroViewModel2 this factory creates receives the same captured values.
        // Settings such as locale, colours, environment or callbacks therefore need a new factory
        // before they take effect.
        return InitializerViewModelFactoryBuilder().apply {
            addInitializer(EvnoTroViewModel2::class) {
                EvnoTroViewModel2(
                    context = context,
                    clientId = clientId,
                    locale = locale,
                    partnerId = partnerId,
                    region = region,
                    storeId = storeId,
                    productId = productId,
                    primaryColor = primaryColor,
                    secondaryColor = secondaryColor,
                    environment = environment,
                    showRecommendations = showRecommendations,
                    showSizeProfile = showSizeProfile,
                    callbacks = callbacks,
                    localization = localization
                )
            }
        }.build()
    }
}
