/*
 * Keeps the text for a score widget and for its overlay in two state flows. Each flow is seeded at
 * construction with a built-in set for the resolved locale, so collectors see usable text before
 * any network call. loadWidgetTexts and loadOverlayTexts each fetch one per-locale JSON file on
 * the IO dispatcher and return a parsed value without writing to the flows. translate passes this
 * instance to TranslationLoadLambda to run the loads. The resolved locale drives both the fallback
 * choice and the file URLs, so the two always use the same language code.
 */
package fetch

import app.sizing2.JsonFetchTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pricing.TranslationLoadLambda

/**
 * requestedLocale is used only to compute locale and is not stored. Any value other than "nb" or
 * "nn" passes through unchanged, including region tags such as "de-DE". Such a tag then matches no
 * fallback branch, gets the English text, and is also the code placed in the translation URLs.
 */
class WidgetTranslations(requestedLocale: String) {
    // Bokmål and Nynorsk both use the Norwegian translations
    val locale: String =
        when (requestedLocale) {
            "nb", "nn" -> "no"
            else -> requestedLocale
        }

    /**
     * Each mutable flow is internal and exposed only through its read-only StateFlow, so only this
     * class and its TranslationLoadLauncher can publish new text.
     */
    internal val mutableWidgetFlow: MutableStateFlow<ScoreWidgetTranslations>
    /**
     * widgetFlow and overlayFlow have no initializer here because init assigns each one the very
     * object of its mutable flow, which is built from the locale's fallback.
     */
    val widgetFlow: StateFlow<ScoreWidgetTranslations>
    internal val mutableOverlayFlow: MutableStateFlow<ScoreOverlayTranslations>
    val overlayFlow: StateFlow<ScoreOverlayTranslations>

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so locale is already
     * set here. This block must therefore stay below locale's declaration.
     */
    init {
        // Only the six listed codes get their own text; every other value, for example "es" or
        // "en", takes the else branch with the English set. "nb" and "nn" reach this point as
        // "no".
        val fallback =
            when (locale) {
                "de" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Deine Rücksendekosten", TitleOrder("Rücksendegebühr"), "Kostenlos"),
                        labels = WidgetLabels("Reduziert", "Original", "Öffnen, um mehr zu erfahren")
                    )
                "fi" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Palautusmaksusi", TitleOrder("Tilauksen palautusmaksu"), "Ilmainen"),
                        labels = WidgetLabels("Alennettu", "Alkuperäinen", "Avaa saadaksesi lisätietoja")
                    )
                "fr" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Tes frais de retour", TitleOrder("Frais de retour de commande"), "Gratuit"),
                        labels = WidgetLabels("En promo", "Original", "Ouvrir pour en savoir plus")
                    )
                "it" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Il tuo costo di reso", TitleOrder("Tassa di reso dell'ordine"), "Gratuito"),
                        labels = WidgetLabels("Scontato", "Originale", "Apri per sapere di piu")
                    )
                "no" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Ditt returgebyr", TitleOrder("Returandel for denne bestillingen"), "Kostnadsfri"),
                        labels = WidgetLabels("Rabattert", "Opprinnelig", "Åpne for å finne ut mer")
                    )
                "sv" ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Din returavgift", TitleOrder("Returavgift för beställning"), "Gratis"),
                        labels = WidgetLabels("Rabatterat", "Original", "Öppna för att lära dig mer")
                    )
                else ->
                    ScoreWidgetTranslations(
                        returns = WidgetReturns("Your return fee", TitleOrder("Order return fee"), "Free"),
                        labels = WidgetLabels("Discounted", "Original", "Open to learn more")
                    )
            }
        // The fallback is the flow's first value, so a collector never sees an empty state. It
        // stays current if no load ever publishes.
        mutableWidgetFlow = MutableStateFlow(fallback)
        // Assigns the same instance typed as read-only, so every value set on mutableWidgetFlow is
        // seen by collectors of widgetFlow.
        widgetFlow = mutableWidgetFlow

        // Uses the same locale keys as the widget fallback, so a given locale gets widget and
        // overlay text in one language, and unmatched locales again fall to English.
        val overlayFallback =
            when (locale) {
                "de" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Deine Rücksendekosten",
                                order = FeeOrder("Rücksendequote für diese Bestellung"),
                                fee = "Deine Rücksendekosten",
                                rate = "Deine Retourenquote",
                                inStore = "Rückgabe im Store",
                                nextReturn = "Erste Rücksendung",
                                free = "Kostenlos",
                                alwaysFree = "Immer kostenlos",
                                consecutiveReturns = "Jede weitere Rücksendung",
                                disclaimer =
                                    "Die Rücksendegebühr basiert auf Ihrer Rücksendungsquote. Eine niedrigere Rücksendequote bedeutet eine geringere Gebühr. Für weitere Informationen besuchen Sie bitte den Abschnitt Rücksendungen auf unseren Kundendienst-Seiten."
                            ),
                        labels = OverlayLabels(discounted = "Reduziert", original = "Original", logo = "Acme\u2011Logo"),
                        actions = Actions(close = "Schließen")
                    )
                "fi" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Palautusmaksun tiedot",
                                order = FeeOrder("Tilauksen palautusmaksu"),
                                fee = "Palautusmaksu",
                                rate = "Palautusosuus",
                                inStore = "Myymäläpalautus",
                                nextReturn = "Seuraava palautuksesi",
                                free = "Ilmainen",
                                alwaysFree = "Aina ilmainen",
                                consecutiveReturns = "Kaikki sitä seuraavat palautukset",
                                disclaimer =
                                    "Lisätietoja löydät asiakaspalvelusivujemme palautusosiosta."
                            ),
                        labels = OverlayLabels(discounted = "Alennettu", original = "Alkuperäinen", logo = "Acme-logo"),
                        actions = Actions(close = "Sulje")
                    )
                "fr" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Tes frais de retour",
                                order = FeeOrder("Taux de retour pour cette commande"),
                                fee = "Tes frais de retour",
                                rate = "Ton taux de retour",
                                inStore = "Retour en magasin",
                                nextReturn = "Premier retour",
                                free = "Gratuit",
                                alwaysFree = "Toujours gratuit",
                                consecutiveReturns = "Tout retour supplémentaire",
                                disclaimer =
                                    "Les frais de retour sont basés sur votre taux de retour. Un taux de retour plus bas équivaut à des frais plus bas. Pour plus d'informations, veuillez visiter la section des retours dans nos pages de service client."
                            ),
                        labels = OverlayLabels(discounted = "En promo", original = "Original", logo = "Logo Acme"),
                        actions = Actions(close = "Fermé")
                    )
                "it" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Il tuo costo di reso",
                                order = FeeOrder("Tasso di reso per questo ordine"),
                                fee = "La tua commissione di reso",
                                rate = "Il tuo tasso di rendimento",
                                inStore = "Reso in negozio",
                                nextReturn = "Primo reso",
                                free = "Gratuito",
                                alwaysFree = "Sempre gratuito",
                                consecutiveReturns = "Ogni altro reso",
                                disclaimer =
                                    "La commissione di reso è basata sul tuo tasso di reso. Un tasso di reso più basso equivale a una commissione inferiore. Per maggiori informazioni, visita la sezione resi nelle nostre pagine del Servizio Clienti."
                            ),
                        labels = OverlayLabels(discounted = "Scontato", original = "Originale", logo = "Logo Acme"),
                        actions = Actions(close = "Chiudi")
                    )
                "no" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Informasjon om returgebyret",
                                order = FeeOrder("Returandel for denne bestillingen"),
                                fee = "Ditt returgebyr",
                                rate = "Returandelen din",
                                inStore = "Retur i butikk",
                                nextReturn = "Din neste retur",
                                free = "Kostnadsfri",
                                alwaysFree = "Alltid kostnadsfri",
                                consecutiveReturns = "Hver retur etter det",
                                disclaimer =
                                    "Returgebyret beregnes ut fra returandelen din. Jo lavere returandel, desto lavere avgift. For mer informasjon, se delen om returer på kundeservicesidene våre."
                            ),
                        labels = OverlayLabels(discounted = "Rabattert", original = "Opprinnelig", logo = "Acme-logo"),
                        actions = Actions(close = "Lukk")
                    )
                "sv" ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Returavgiftsdetaljer",
                                order = FeeOrder("Returavgift för beställning"),
                                fee = "Returavgift",
                                rate = "Returgrad",
                                inStore = "Retur i butik",
                                nextReturn = "Din nästa retur",
                                free = "Gratis",
                                alwaysFree = "Alltid gratis",
                                consecutiveReturns = "Varje retur därefter",
                                disclaimer =
                                    "För mer information, vänligen besök retursektionen på våra kundservicesidor."
                            ),
                        labels = OverlayLabels(discounted = "Rabatterat", original = "Original", logo = "Acme logotyp"),
                        actions = Actions(close = "Stäng")
                    )
                else ->
                    ScoreOverlayTranslations(
                        returns =
                            OverlayReturns(
                                title = "Return fee details",
                                order = FeeOrder("Order return fee"),
                                fee = "Your return fee",
                                rate = "Your return rate",
                                inStore = "In-store return",
                                nextReturn = "Your next return",
                                free = "Free",
                                alwaysFree = "Always free",
                                consecutiveReturns = "Every return after",
                                disclaimer =
                                    "Return fee is based on your return rate. A lower return rate equals a lower fee. For more info, please visit the returns section in our Customer Service pages"
                            ),
                        labels = OverlayLabels(discounted = "Discounted", original = "Original", logo = "Acme logo"),
                        actions = Actions(close = "Close")
                    )
            }
        // The same pattern as the widget flow: the overlay fallback remains the current value
        // until a fetched overlay is published.
        mutableOverlayFlow = MutableStateFlow(overlayFallback)
        overlayFlow = mutableOverlayFlow
    }

    /** Fetches both files and publishes each one that loads; a failed one keeps the fallback. */
    suspend fun translate() = TranslationLoadLambda(this)()

    /**
     * Builds a new ScoreWidgetTranslations from the remote file and returns it. It does not update
     * mutableWidgetFlow, so whoever calls it must publish the result. A missing key or a value of
     * the wrong type makes org.json throw JSONException, so a partly filled value is never
     * returned.
     */
    suspend fun loadWidgetTexts(): ScoreWidgetTranslations {
        // The path uses the resolved locale, so a request made with "nn" loads no.json and one
        // made with "de-DE" loads de-DE.json.
        val url = "https://modules.acme.example/translations/score/widget/$locale.json"
        // JsonFetchTask runs inside withContext(Dispatchers.IO), off the caller's dispatcher. The
        // parsing below runs after the function resumes on the caller's context.
        val json: JSONObject = withContext(Dispatchers.IO) { JsonFetchTask(url)() }
        // The file must hold a returns object with a nested order object, plus a top-level labels
        // object. Here order contributes only its title.
        val returns = json.getJSONObject("returns")
        val order = returns.getJSONObject("order")
        // labels must carry discounted, original and hint; hint has no counterpart in the overlay
        // file.
        val labels = json.getJSONObject("labels")
        return ScoreWidgetTranslations(
            returns =
                WidgetReturns(
                    title = returns.getString("title"),
                    order = TitleOrder(title = order.getString("title")),
                    free = returns.getString("free")
                ),
            labels =
                WidgetLabels(
                    discounted = labels.getString("discounted"),
                    original = labels.getString("original"),
                    hint = labels.getString("hint")
                )
        )
    }

    /**
     * Follows the same contract as loadWidgetTexts: it returns a new value, leaves
     * mutableOverlayFlow untouched, and throws JSONException if any key it reads is missing.
     */
    suspend fun loadOverlayTexts(): ScoreOverlayTranslations {
        // Widget and overlay texts live in separate files for the same locale; for "de" this is
        // the overlay/de.json path.
        val url = "https://modules.acme.example/translations/score/overlay/$locale.json"
        val json: JSONObject = withContext(Dispatchers.IO) { JsonFetchTask(url)() }
        val returns = json.getJSONObject("returns")
        val order = returns.getJSONObject("order")
        val labels = json.getJSONObject("labels")
        // The actions object is required even though it supplies only close, so a file without it
        // fails the whole overlay load.
        val actions = json.getJSONObject("actions")
        // The JSON keys are snake_case and map to camelCase fields, for example in_store to
        // inStore. In this file the order object yields fee rather than title, and logo comes from
        // the telretra_logo key.
        return ScoreOverlayTranslations(
            returns =
                OverlayReturns(
                    title = returns.getString("title"),
                    order = FeeOrder(fee = order.getString("fee")),
                    fee = returns.getString("fee"),
                    rate = returns.getString("rate"),
                    inStore = returns.getString("in_store"),
                    nextReturn = returns.getString("next_return"),
                    free = returns.getString("free"),
                    alwaysFree = returns.getString("always_free"),
                    consecutiveReturns = returns.getString("consecutive_returns"),
                    disclaimer = returns.getString("disclaimer")
                ),
            labels =
                OverlayLabels(
                    discounted = labels.getString("discounted"),
                    original = labels.getString("original"),
                    logo = labels.getString("telretra_logo")
                ),
            actions =
                Actions(
                    close = actions.getString("close")
                )
        )
    }
}
