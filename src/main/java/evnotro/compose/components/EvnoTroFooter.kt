/*
 * Draws three footer variants and the small pieces they share. The legal footer turns a translated
 * sentence into one text whose terms and privacy words are tappable links. Those link words come
 * from tags matched in the sentence, or else from {terms} and {privacy} placeholders. The other
 * two footers lay out a centered row of underlined labels followed by a logo. The labels open the
 * same two legal addresses through the composition's UriHandler, and the recommendation variant
 * can also show a reset action first.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import app.sizing.HrefParseResult
import app.sizing.MeasureUtils
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableNoRipple
import com.telretra.widgets.R

/**
 * Renders the legal sentence centered in secondary color, while the link parts keep their own mint
 * underlined span style.
 */
@Composable
internal fun EvnoTroLegalFooter(
    modifier: Modifier = Modifier,
    translations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    val footerTranslations = translations.footer
    val annotatedFooterText =
        remember(footerTranslations) {
            val linkStyles =
                TextLinkStyles(
                    style =
                        SpanStyle(
                            color = ColorPalette.colorMint,
                            textDecoration = TextDecoration.Underline,
                        ),
                )
            val termsAnnotation = LinkAnnotation.Url("https://www.shop.example/legal/terms-and-conditions/", linkStyles)
            val privacyAnnotation = LinkAnnotation.Url("https://www.shop.example/legal/privacy-policy/", linkStyles)
            val legalText = footerTranslations.legalText
            // Each match's first group is taken as the visible link words, and the whole matched
            // range is what gets replaced.
            val matches = MeasureUtils.hrefTagRegex.findAll(legalText).toList()
            val parsed =
                if (matches.isEmpty()) {
                    HrefParseResult(legalText, emptyList())
                } else {
                    val linkTexts = ArrayList<String>()
                    val textBuilder = StringBuilder(legalText)
                    // Replace each tag by its inner text, from the end so earlier ranges stay valid
                    for (match in matches.reversed()) {
                        val linkText = match.groupValues[1]
                        linkTexts.add(linkText)
                        // range.last is inclusive, hence the + 1 for the exclusive end that
                        // StringBuilder.replace expects.
                        textBuilder.replace(match.range.first, match.range.last + 1, linkText)
                    }
                    // Matches were visited last to first, so reversing restores reading order,
                    // which the zip below relies on.
                    linkTexts.reverse()
                    HrefParseResult(textBuilder.toString(), linkTexts)
                }
            val (plainText, linkPairs) =
                if (parsed.linkTexts.isNotEmpty()) {
                    // Pairs by position: the first tag links to the terms page and the second to
                    // the privacy page, and zip drops any tag beyond the second.
                    parsed.plainText to parsed.linkTexts.zip(listOf(termsAnnotation, privacyAnnotation))
                } else {
                    // No tags in the text: fall back to the {terms} and {privacy} placeholders
                    val text =
                        footerTranslations.legalText
                            .replace("{terms}", footerTranslations.terms.text)
                            .replace("{privacy}", footerTranslations.privacy.text)
                    // Link words are later found by searching the text, so the first place a
                    // label's words appear is linked, even if that is not where its placeholder
                    // stood.
                    text to
                        listOf(
                            footerTranslations.terms.text to termsAnnotation,
                            footerTranslations.privacy.text to privacyAnnotation,
                        )
                }
            buildAnnotatedString {
                var remaining = plainText
                // Each pass links the earliest label still present. For 'Read Terms and Privacy.',
                // Terms at index 5 gives 'Read ' plus a link and leaves ' and Privacy.'. Privacy
                // at index 5 then gives ' and ' plus a link, and '.' has no label, so it is
                // appended plain.
                while (remaining.isNotEmpty()) {
                    val next =
                        linkPairs
                            .map { (label, _) -> label to remaining.indexOf(label) }
                            .filter { (_, idx) -> idx >= 0 }
                            .minByOrNull { (_, idx) -> idx }
                    if (next == null) {
                        append(remaining)
                        break
                    }
                    val (label, idx) = next
                    // Looked up by label text, so two pairs with the same words both get the first
                    // pair's link.
                    val annotation = linkPairs.first { it.first == label }.second
                    append(remaining.substring(0, idx))
                    withLink(annotation) {
                        append(label)
                    }
                    // Cutting past the linked label moves the search forward, so the same
                    // occurrence cannot match again.
                    remaining = remaining.substring(idx + label.length)
                }
            }
        }
    Text(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing24, vertical = SpacingTokens.spacing8),
        text = annotatedFooterText,
        color = ContentColors.contentSecondary,
        textAlign = TextAlign.Center,
        style = TypographyTokens.bodySmall,
    )
}

@Composable
internal fun EvnoTroSimplifiedFooter(
    modifier: Modifier = Modifier,
    translations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // Read during composition because the click lambdas run outside it and cannot read a
    // CompositionLocal themselves.
    val uriHandler = LocalUriHandler.current
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing8)
                .padding(
                    top = SpacingTokens.spacing4 + SpacingTokens.spacing12,
                    bottom = SpacingTokens.spacing12,
                ),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        UnderlinedLink(
            onClick = { openPrivacyPolicyLink(uriHandler) },
            text = translations.footer.privacy.text,
        )
        UnderlinedLink(
            onClick = { openTermsLink(uriHandler) },
            text = translations.footer.terms.text,
        )
        LogoMark()
    }
}

@Composable
internal fun EvnoTroRecommendationFooter(
    hideReset: Boolean,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
    translations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // Captured here for the same reason as in the simplified footer, since the click lambdas
    // cannot read LocalUriHandler.
    val uriHandler = LocalUriHandler.current
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(
                    top = SpacingTokens.spacing4 + SpacingTokens.spacing12,
                    bottom = SpacingTokens.spacing12,
                ),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When hideReset is true, the reset label is left out entirely, and the row centers only
        // the two legal links and the logo.
        if (!hideReset) {
            UnderlinedLink(
                onClick = onReset,
                text = translations.actions.reset,
            )
        }
        UnderlinedLink(
            onClick = { openPrivacyPolicy(uriHandler) },
            text = translations.footer.privacy.text,
        )
        UnderlinedLink(
            onClick = { openTermsAndConditions(uriHandler) },
            text = translations.footer.terms.text,
        )
        LogoMark()
    }
}

/**
 * Text styled as a link: underlined alternate medium body type in secondary color, clickable
 * without a ripple.
 */
@Composable
internal fun UnderlinedLink(
    onClick: () -> Unit,
    text: String,
) {
    Label(
        modifier = Modifier.clickableNoRipple(onClick = onClick),
        text = text,
        style =
            TypographyTokens.bodyMediumAlt.copy(
                textDecoration = TextDecoration.Underline,
            ),
        color = ContentColors.contentSecondary,
    )
}

@Composable
internal fun LogoMark() {
    // A null contentDescription marks the logo as decorative for accessibility services, and the
    // tint recolors the drawable mint.
    Icon(
        modifier = Modifier.height(10.dp),
        painter = painterResource(R.drawable.logo),
        contentDescription = null,
        tint = ColorPalette.colorMint,
    )
}

/**
 * Opens the same privacy address that the legal footer's privacy annotation points to, and the
 * recommendation footer uses it.
 */
internal fun openPrivacyPolicy(uriHandler: UriHandler) {
    uriHandler.openUri("https://www.shop.example/legal/privacy-policy/")
}

internal fun openTermsAndConditions(uriHandler: UriHandler) {
    uriHandler.openUri("https://www.shop.example/legal/terms-and-conditions/")
}

/**
 * Opens the same address as openPrivacyPolicy, and the simplified footer calls this one.
 */
internal fun openPrivacyPolicyLink(uriHandler: UriHandler) {
    val privacyPolicyUrl = "https://www.shop.example/legal/privacy-policy/"
    uriHandler.openUri(privacyPolicyUrl)
}

/**
 * Uses the same address as openTermsAndConditions and is called by the simplified footer.
 */
internal fun openTermsLink(uriHandler: UriHandler) {
    val termsUrl = "https://www.shop.example/legal/terms-and-conditions/"
    uriHandler.openUri(termsUrl)
}
