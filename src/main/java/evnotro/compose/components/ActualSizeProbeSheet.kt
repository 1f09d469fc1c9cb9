/*
 * Bottom sheet that asks which size the user actually wears. It reads the current product's
 * sizeDimensions, a map from each size to its dimension values, and derives an ordered list of
 * dimension keys. From these it shows either one picker per dimension or a grid of sizes. Both
 * write the same selection map. Send resolves that map to a size through
 * SizeLabels.findMatchingSize, stores it on the recommendation view model, tracks
 * FeedbackSizeSubmit and then calls onSubmitted.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.telretra.widgets.R

import java.util.Locale

import app.sizing.FinderAnalyticsEvent
import app.sizing.SizeLabels
import app.sizing2.ActualSizeProbe
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.RecommendationViewModel
import ui.components.Label

/**
 * onSubmitted defaults to onDismiss, so unless a caller passes it, sending also closes the sheet.
 */
@Composable
fun ActualSizeProbeSheet(
	recommendationVM: RecommendationViewModel,
	localization: TranslationStore,
	onDismiss: () -> Unit,
	onSubmitted: () -> Unit = onDismiss,
	modifier: Modifier = Modifier,
) {
	// Every visible text in the sheet, including the close and send labels, comes from this one
	// collected value.
	val translations by localization.overlay.collectAsStateWithLifecycle()
	val probe = translations.actualSizeProbe
	// A null product gives an empty map, so there are no dimension keys.
	val sizeDimensions = recommendationVM.product?.sizeDimensions ?: emptyMap()
	// The list is recomputed only when sizeDimensions changes. Example: {"S": {"width": "30",
	// "length": "32"}} gives ["width", "length"].
	val dimensionKeys = remember(sizeDimensions) {
		// Fit width, width and length keep this order when present; other keys are sorted.
		val keys = sizeDimensions.values.flatMap { it.keys }.toSet()
		// Adding "fit_width", "width" and "length" keeps only these three. Any other key, such as
		// "arm", then gets no picker.
		if ("fit_width" in keys && "width" in keys && "length" in keys) {
			listOf("fit_width", "width", "length")
		} else if ("width" in keys && "length" in keys) {
			// Example: keys {"width", "length", "fit_length"} give ["width", "length"], and
			// fit_length gets no picker.
			listOf("width", "length")
		} else {
			// Example: {"waist", "inseam"} sorts to ["inseam", "waist"], and with two keys the
			// pickers are used. A lone {"generic"} gives one non-width key, so the grid is used.
			keys.toList().sorted()
		}
	}
	// A lone "width" key still uses the pickers. Empty or single non-width keys fall back to the
	// grid.
	val multiDimensional = "width" in dimensionKeys || dimensionKeys.size > 1

	// This has no remember key, so the selection survives recomposition and is not cleared when
	// sizeDimensions changes.
	val selectedDimensionValues = remember { mutableStateOf<Map<String, String>>(emptyMap()) }

	// Submit is enabled only when every dimension key has a value. With no keys, the empty
	// selection already counts as complete.
	val selectionComplete = selectedDimensionValues.value.size == dimensionKeys.size

	Column(
		modifier = modifier.fillMaxWidth().background(ColorPalette.colorWhite),
		verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// The start and end paddings are equal, so the title stays centred while the close button
		// is pinned to the end of the same Box.
		Box(
			modifier = Modifier.fillMaxWidth()
				.padding(start = 2.dp + SpacingTokens.spacing8, top = SpacingTokens.spacing24, end = 2.dp + SpacingTokens.spacing8),
			contentAlignment = Alignment.Center,
		) {
			Label(text = probe.title, style = TypographyTokens.titleMedium, color = ContentColors.contentPrimary)

			// A 32 dp tap target with no ripple, announced as a button under the translated close
			// label. The icon inside has no description of its own, so the label is read only
			// once.
			Box(
				modifier = Modifier.align(Alignment.CenterEnd)
					.size(32.dp)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null,
						role = Role.Button,
						onClick = onDismiss,
					)
					.semantics { contentDescription = translations.actions.close },
				contentAlignment = Alignment.Center,
			) {
				Icon(
					painter = painterResource(R.drawable.close_20),
					contentDescription = null,
					tint = ColorPalette.colorSlate,
				)
			}
		}

		Label(
			text = probe.text,
			style = TypographyTokens.bodyLargeAlt.copy(textAlign = TextAlign.Center),
			color = ContentColors.contentSecondary,
			modifier = Modifier.padding(horizontal = SpacingTokens.spacing32),
		)

		Column(
			modifier = Modifier.fillMaxWidth().padding(horizontal = SpacingTokens.spacing16),
			verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
			horizontalAlignment = Alignment.Start,
		) {
			// In the grid branch, each size's caption joins those of its dimension values that
			// differ from the size name. Example: "M" with {"generic": "M", "length": "32"} is
			// captioned "32". A size shows as selected when its whole dimension map equals the
			// current selection.
			if (multiDimensional) {
				// Each picker change replaces the whole selection map with the value the pickers
				// hand back; labels come from localizeSizeName.
				MultiDimensionalPickers(
					effectiveDimensionKeys = dimensionKeys,
					sizeDimensions = sizeDimensions,
					exclusive = true,
					labelForKey = { key -> localizeSizeName(probe, key) },
					selected = selectedDimensionValues.value,
					onSelectedChange = { newValue -> selectedDimensionValues.value = newValue },
				)
			} else {
				// The grid is keyed by size; a picked size selects its dimension values, which the
				// submit matches.
				SizeSelectionGrid(
					sizeDimensions = sizeDimensions.mapValues { (size, dims) -> dims.values.filter { it != size }.joinToString(" ") },
					selected = sizeDimensions.filterValues { it == selectedDimensionValues.value }.mapValues { "" },
					onSelect = { selectedDimensionValues.value = sizeDimensions[it].orEmpty() },
				)
			}

			// actualSize is written before actualSizeSubmitted is set, and the tracked event
			// carries the same matched size under "actual_size".
			ui.components.Button(
				text = translations.actions.send,
				style = ui.components.ButtonStyle.Black,
				onClick = {
					val matchedSize = SizeLabels.findMatchingSize(
						selected = selectedDimensionValues.value,
						sizeDimensions = sizeDimensions,
						effectiveDimensionKeys = dimensionKeys,
						compareAllKeys = multiDimensional,
					)
					recommendationVM.actualSize.value = matchedSize
					recommendationVM.actualSizeSubmitted.value = true
					recommendationVM.tracker.track(
						FinderAnalyticsEvent.FeedbackSizeSubmit,
						mapOf("actual_size" to matchedSize),
					)
					onSubmitted()
				},
				enabled = selectionComplete,
				modifier = Modifier.padding(top = SpacingTokens.spacing8),
			)
		}

		// Added to the column's 24 spacing, this leaves 28 spacing units below the button.
		Spacer(modifier = Modifier.height(SpacingTokens.spacing4))
	}
}

/**
 * Known keys use translated labels. Other keys turn underscores into spaces and title-case the
 * first character in the default locale, so "sleeve_length" becomes "Sleeve length".
 */
private fun localizeSizeName(probe: ActualSizeProbe, key: String): String {
	val dimensionKeys = probe.dimensionKeys
	return when (key) {
		"fit_length" -> dimensionKeys.fitLength
		"length" -> dimensionKeys.length
		"generic" -> dimensionKeys.generic
		"width" -> dimensionKeys.width
		"fit_width" -> dimensionKeys.fitWidth
		else -> key.replace('_', ' ').replaceFirstChar {
			// A first character that is not lowercase is kept as is. Example: "Arm_span" becomes
			// "Arm span", and "2_ply" becomes "2 ply".
			if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
		}
	}
}
