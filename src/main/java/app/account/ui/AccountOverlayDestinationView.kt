/*
 * Registers the account overlay's screens in a Compose navigation graph, each keyed by a typed
 * route class and wired to the shared profile manager, size view models, translation store and
 * overlay step controller. Destinations whose routes carry data decode them with toRoute and pass
 * the profile id and any other fields into the screen. Back callbacks pop the overlay controller's
 * stack, and close callbacks all call the single onDismiss passed in. Many destinations also
 * report an analytics event on entry through TrackMount, which sends it once each time the
 * destination enters composition, using the same accountVM the screens receive.
 */
package app.account.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import app.sizing.AnalyticsEvent
import app.sizing.MeasurementsForm
import app.sizing2.TranslationStore
import valsarel.AboutYouEdit
import valsarel.AccountSwitcherStep
import valsarel.AddProfile
import valsarel.Contact
import valsarel.Details
import valsarel.DeleteAccountComplete
import valsarel.DeleteAccountConfirm
import valsarel.DeleteAccountVerify
import valsarel.GenderAgeEdit
import valsarel.NavStepController
import valsarel.NameEdit
import valsarel.ProfileBraSize
import valsarel.ProfileDetail
import valsarel.ProfileEdit
import valsarel.ProfileFeetStep
import valsarel.ProfileFlowStep
import valsarel.ProfileGenderAgeEdit
import valsarel.ProfileHeightWeight
import valsarel.ProfileManager
import valsarel.ProfileMeasurements
import valsarel.ProfileNameEdit
import valsarel.ProfileShoeReference
import valsarel.Profiles
import valsarel.RemoveProfile
import valsarel.SignOutConfirm
import valsarel.SizeChartViewModel

/**
 * Nullable because KClass.qualifiedName returns null for local or anonymous classes, and
 * AccountSwitcherStep is read only by its class reference here.
 */
val accountSwitcherRouteName: String? = AccountSwitcherStep::class.qualifiedName

/**
 * Registers the account overlay's destinations; every back action pops the overlay's nav stack.
 */
fun NavGraphBuilder.addDestinations(
    accountVM: ProfileManager,
    shoeVM: SizeChartViewModel,
    measurements: MeasurementsForm,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onDismiss: () -> Unit,
) {
    // ---- Account Details group ----

    composable<Details> {
        // The details root sends its own event with no screen label, while its sub-pages below
        // share AccountDetailsPageOpen and tell themselves apart by a label string.
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsOpen)
        // Of the account-details screens, only this root and the two delete-account steps receive
        // overlayNav besides the pop and dismiss callbacks.
        AccountDetailsView(
            accountVM = accountVM, localization = localization,
            overlayNav = overlayNav, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<NameEdit> {
        // The label "name" is the only thing that distinguishes this page's event from the other
        // AccountDetailsPageOpen reports.
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsPageOpen, "name")
        NameEditView(accountVM, localization, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    composable<GenderAgeEdit> {
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsPageOpen, "gender_age")
        UserGenderAgeEditView(accountVM, localization, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    composable<Contact> {
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsPageOpen, "contact")
        ContactView(accountVM, localization, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    composable<AboutYouEdit> {
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsPageOpen, "about_you")
        AboutYouEditView(accountVM, localization, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    // Sends no analytics event, and its close action is handed over as onDismiss rather than
    // onClose.
    composable<SignOutConfirm> {
        SignOutConfirmView(accountVM, localization, onBack = { overlayNav.navController.popBackStack() }, onDismiss = onDismiss)
    }
    composable<DeleteAccountConfirm> {
        // The label "delete_account" is reported only on the confirm step; the verify and complete
        // steps that follow send nothing.
        TrackMount(accountVM, AnalyticsEvent.AccountDetailsPageOpen, "delete_account")
        DeleteAccountConfirmView(accountVM, localization, overlayNav, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    composable<DeleteAccountVerify> {
        DeleteAccountVerifyView(accountVM, localization, overlayNav, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    // The last delete step gets no back callback, so from here the overlay can only be dismissed,
    // not popped to a previous step.
    composable<DeleteAccountComplete> {
        DeleteAccountCompleteView(accountVM, localization, onDismiss = onDismiss)
    }

    // ---- Size Profile group ----

    composable<Profiles> {
        // Entering the profiles list sends ManageSizeProfilesOpen with no screen label.
        TrackMount(accountVM, AnalyticsEvent.ManageSizeProfilesOpen)
        ProfilesView(accountVM, localization, overlayNav, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }
    // Crossfade on enter, exit, pop enter and pop exit.
    composable<AccountSwitcherStep>(
        enterTransition = { androidx.compose.animation.fadeIn() },
        exitTransition = { androidx.compose.animation.fadeOut() },
        popEnterTransition = { androidx.compose.animation.fadeIn() },
        popExitTransition = { androidx.compose.animation.fadeOut() },
    ) {
        // Receives only onDismiss and no pop callback, so leaving the switcher goes through the
        // overlay's dismiss path or through overlayNav.
        ProfileSwitcherView(accountVM, localization, overlayNav, onDismiss = onDismiss)
    }
    composable<AddProfile> {
        AddProfileView(
            accountVM, localization,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
            // Close the overlay on Done.
            onSuccess = { onDismiss() },
        )
    }
    // ProfileDetail carries both the profile id and bgIndex, and bgIndex reaches the screen as
    // colorIndex.
    composable<ProfileDetail> { backStackEntry ->
        val baseTarget = backStackEntry.toRoute<ProfileDetail>()
        ProfileDetailScreen(
            accountVM, localization, overlayNav, profileId = baseTarget.id,
            onBack = { overlayNav.navController.popBackStack() },
            onClose = onDismiss,
            colorIndex = baseTarget.bgIndex,
        )
    }
    // Each profile editor from here on is rebuilt from the id decoded out of its own back stack
    // entry, so it does not depend on state from the screen that pushed it.
    composable<ProfileEdit> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileEdit>()
        ProfileEditView(
            accountVM, localization, overlayNav, profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<ProfileNameEdit> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileNameEdit>()
        ProfileNameEditView(
            accountVM, localization, profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<ProfileGenderAgeEdit> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileGenderAgeEdit>()
        ProfileGenderAgeEditView(
            accountVM, localization, profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    // Removal gets the same pop and dismiss pair as the editors; what happens after the removal is
    // decided inside RemoveProfileView.
    composable<RemoveProfile> { backStackEntry ->
        val target = backStackEntry.toRoute<RemoveProfile>()
        RemoveProfileView(
            accountVM, localization, profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }

    // ---- Measurement Setup group ----

    composable<ProfileMeasurements> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileMeasurements>()
        // LaunchedEffect runs after composition, so placing the tracking call after the route
        // decode does not change when the event is sent.
        TrackMount(accountVM, AnalyticsEvent.MeasurementsOpen)
        // The only measurement screen given shoeVM and overlayNav as well as the measurements
        // form.
        ProfileMeasurementsView(
            accountVM, shoeVM, measurements, localization, overlayNav,
            profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<ProfileHeightWeight> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileHeightWeight>()
        TrackMount(accountVM, AnalyticsEvent.MeasurementsPageOpen, "height_weight")
        ProfileHeightWeightEditView(
            accountVM, measurements, localization, profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<ProfileFlowStep> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileFlowStep>()
        // The label is step.name, so every step of the flow reports its own page name through this
        // one destination instead of a fixed string.
        TrackMount(accountVM, AnalyticsEvent.MeasurementsPageOpen, target.step.name)
        val flowStep = target.step
        ProfileFlowStepEditView(
            accountVM, localization,
            profileId = target.id, step = flowStep,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    composable<ProfileBraSize> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileBraSize>()
        // The label "bra_size" identifies this page's measurements event, just as "height_weight"
        // does for the height and weight page.
        TrackMount(accountVM, AnalyticsEvent.MeasurementsPageOpen, "bra_size")
        ProfileBraSizeEditView(accountVM, localization, profileId = target.id, onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss)
    }

    // ---- Shoe Size group ----

    composable<ProfileFeetStep> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileFeetStep>()
        // Unlike the measurement screens, the feet screen sends no analytics event on entry.
        ProfileFeetView(
            accountVM, shoeVM, localization, overlayNav,
            profileId = target.id,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
    // The reference, brand and size reference ids travel in the route along with the profile id, so
    // the editor is rebuilt from the entry's arguments alone.
    composable<ProfileShoeReference> { backStackEntry ->
        val target = backStackEntry.toRoute<ProfileShoeReference>()
        // sizeReferenceId is passed as the editor's label, while brandId and sizeRefId go in only
        // as fallback values.
        ProfileShoeReferenceEditView(
            accountVM, shoeVM, localization,
            profileId = target.id,
            label = target.sizeReferenceId,
            fallbackBrandId = target.brandId,
            fallbackSizeRef = target.sizeRefId,
            onBack = { overlayNav.navController.popBackStack() }, onClose = onDismiss,
        )
    }
}

// Reports the analytics event once when the destination enters composition.
@Composable
fun TrackMount(accountVM: ProfileManager, event: AnalyticsEvent, screen: String? = null) {
    // Keyed on Unit, so recomposition never re-sends the event. Leaving composition and coming
    // back, for example by popping back to this destination, launches it again.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // TrackEventLambda returns a function that is called with the effect's CoroutineScope.
        // Work launched in that scope is cancelled if the destination leaves composition before
        // the work finishes.
        TrackEventLambda(accountVM, event, screen)(this)
    }
}
