package valsarel

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.telretra.widgets.evnotro.EvnoTroCallbacks
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import app.sizing2.TranslationStore

object EvnoTroViewModels {
    /**
     * The widget's product name is the poll's product id, its product type the SKU, its product
     * brand the preferred size system; its product category only keys the view model.
     */
    fun viewModelFactory(
        appContext: Context,
        clientId: String,
        locale: String,
        productName: String?,
        productType: String?,
        productBrand: String?,
        productCategory: String?,
        displayBrandTextColor: Color?,
        displayBrandBackgroundColor: Color?,
        environment: EvnoTroEnvironment,
        analyticsConsent: Boolean,
        preferencesConsent: Boolean,
        initialCallbacks: EvnoTroCallbacks,
        translationStore: TranslationStore
    ): ViewModelProvider.Factory {
        // Every SizeFinderViewModel this factory creates receives the same captured values.
        // Settings such as locale, colours, environment or callbacks therefore need a new factory
        // before they take effect.
        return InitializerViewModelFactoryBuilder().apply {
            addInitializer(SizeFinderViewModel::class) {
                SizeFinderViewModel(
                    context = appContext,
                    clientId = clientId,
                    locale = locale,
                    requestedProductId = productName,
                    requestedSku = productType,
                    preferredSizeSystem = productBrand,
                    authToken = null,
                    primaryColor = displayBrandTextColor,
                    secondaryColor = displayBrandBackgroundColor,
                    environment = environment,
                    enableAnalytics = analyticsConsent,
                    enablePreferences = preferencesConsent,
                    initialCallbacks = initialCallbacks,
                    localization = translationStore
                )
            }
        }.build()
    }
}
