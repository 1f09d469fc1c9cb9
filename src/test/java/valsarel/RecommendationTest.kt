package valsarel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.AuthenticatedClient
import api.EncryptedTokenStore
import api.EvnoTroApi
import app.fit.NoSizeReason
import app.fit.ProductCategory
import app.sizing.ConversionState
import app.sizing.ConverterSettings
import app.sizing.EvnoTroTracker
import app.sizing.FlowState
import app.sizing.Gender
import app.sizing.RangeState
import app.sizing.RequestCache
import app.sizing.UnitInputState
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class RecommendationTest {
    private val server = StubServer().start()

    @After
    fun close() = server.close()

    private val measurements = ConverterSettings()
    private val fit = RangeState()

    /** Like viewModelScope: a failed request does not cancel the test's own coroutine. */
    private fun navigator(parent: CoroutineScope, productId: String): EvnoTroViewModel {
        val scope = CoroutineScope(parent.coroutineContext[ContinuationInterceptor]!! + SupervisorJob())
        return EvnoTroViewModel(
        RequestCache(
            EvnoTroApi(AuthenticatedClient(EvnoTroEnvironment.Production,
                EncryptedTokenStore(ApplicationProvider.getApplicationContext<Application>(), "shop-sf"), null)),
            scope, EvnoTroTracker { _, _ -> },
        ),
        EvnoTroTracker { _, _ -> }, measurements, FlowState(), UnitInputState(), fit, ConversionState(), scope,
    ).apply {
        category = ProductCategory.Tops
        product = RecommendationContext(productId, null, null, null, "no", null, "shop-sf", null, emptyMap(), "adults")
    }
    }

    private fun answer(age: String, height: String, weight: String) {
        measurements.selection.value = Gender.Male
        measurements.inputText.value = age
        measurements.resultText.value = height
        measurements.errorText.value = weight
    }

    private suspend fun EvnoTroViewModel.settled() =
        withTimeout(10_000) { uiState.first { it != LoadingState2.INSTANCE && it != IdleState } }

    @Test
    fun theQueryCarriesTheAnswersAndTheComputedSizeShows() = runBlocking {
        answer(age = "34", height = "180", weight = "80")
        val vm = navigator(this, "tee-01")

        vm.refreshRecommendation()

        assertEquals("L", ((vm.settled() as SuccessResult).recommendation.size))
        val sent = server.sizeFinder.queries.single().getJSONObject("questionnaire").getJSONObject("measurements")
        assertEquals(listOf(34, 180, 80, "men"), listOf(sent["age"], sent["height_cm"], sent["weight_kg"], sent["gender"]))
    }

    @Test
    fun aLooserFitPreferenceAsksOneSizeLarger() = runBlocking {
        answer(age = "34", height = "180", weight = "80")
        fit.minValue.value = 90
        val vm = navigator(this, "tee-01")

        vm.refreshRecommendation()

        assertEquals("XL", (vm.settled() as SuccessResult).recommendation.size)
    }

    @Test
    fun whenNothingFitsTheReasonComesBack() = runBlocking {
        // A child's answers for a product made for adults.
        answer(age = "9", height = "135", weight = "30")
        val vm = navigator(this, "tee-01")

        vm.refreshRecommendation()

        assertEquals(NoSizeResult(NoSizeReason.NO_SIZES), vm.settled())
    }

    @Test
    fun aFailedQueryShowsTheErrorAndTryAgainShowsTheSize() = runBlocking {
        answer(age = "34", height = "170", weight = "60")
        server.sizeFinder.failQueriesWith = 503
        val vm = navigator(this, "tee-01")

        vm.refreshRecommendation()
        assert(vm.settled() is ErrorState)

        server.sizeFinder.failQueriesWith = null
        vm.retry()
        assertEquals("S", (vm.settled() as SuccessResult).recommendation.size)
    }
}
