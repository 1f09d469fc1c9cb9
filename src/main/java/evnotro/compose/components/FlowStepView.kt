/*
 * Renders one body-measurement question and keeps its answer in shared flow state. The composable
 * resolves the step's translated strings and builds three key and label options. It reads the
 * stored key from the matching FlowState field to find the selected index, and uses that index
 * with the gender to pick a shape and line-art drawable pair. A click goes through selectOption,
 * which writes the option's key back into the same field, and the collected flow then recomposes
 * the view with the new index and drawing. When a step is first composed, a StepValueSetter is run
 * once with that step's option list.
 */
package evnotro.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing.FlowState
import app.sizing.Gender
import app.sizing.MeasurementStep
import app.sizing2.FlatterAverageBroader
import app.sizing2.NarrowerAverageWider
import app.sizing2.PossessiveFormatter
import app.sizing2.ShorterAverageLonger
import app.sizing2.SlimmerAverageBroader
import app.sizing2.SlimmerAverageWider
import app.sizing2.TranslationStore
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.RadioButton

/**
 * Renders a body-attribute flow step (shoulder width, chest shape, waist width, hips and
 * thighs width, body proportions, foot width): a title and subtitle, a layered illustration
 * and three options whose selection is stored in [FlowState].
 *
 * Only the six body-attribute measurement steps (SHOULDER_WIDTH, CHEST_SHAPE, WAIST_WIDTH,
 * HIPS_AND_THIGHS_WIDTH, BODY_PROPORTIONS, FOOT_WIDTH) are renderable; for any other step
 * nothing is rendered.
 */
@Composable
fun FlowStepView(
    step: MeasurementStep,
    flowState: FlowState,
    gender: Gender?,
    accentColor: Color?,
    localization: TranslationStore,
    customerName: String?,
    modifier: Modifier = Modifier,
) {
    // Observe the translations; the locale is used for the possessive form of the name.
    val translations by localization.overlay.collectAsStateWithLifecycle()
    // The locale is read directly on each recomposition and is not observed as a flow.
    val locale = localization.locale

    // Resolve the current step's title / text / option labels.
    val bodyStep = when (step) {
        // Each branch picks the translation block for its step. Only its title, namedTitle, text
        // and namedText are read later; the option labels are read again from translations in the
        // next when. Returning early emits no UI at all for the step.
        MeasurementStep.ShoulderWidth -> translations.shoulderWidth
        MeasurementStep.ChestShape -> translations.chestShape
        MeasurementStep.WaistWidth -> translations.waistWidth
        MeasurementStep.HipAndThighWidth -> translations.hipAndThighWidth
        MeasurementStep.BodyProportions -> translations.bodyProportions
        MeasurementStep.FootWidth -> translations.footWidth
        else -> null
    } ?: return

    // Build the three options (key + label) for the step.
    val options: List<StepOption> = when (step) {
        // Keys are fixed strings written to FlowState, and labels come from the current
        // translation. Every list runs from the smaller to the larger choice with average in the
        // middle, so index 1 is always average and matches the fallback used for selectedIndex.
        MeasurementStep.ShoulderWidth -> {
            // Each cast throws ClassCastException if the translation supplies a different options
            // type for this step.
            val o = translations.shoulderWidth.options as SlimmerAverageWider
            // These three keys must match the keys selectOption stores and the drawable order
            // below: slimmer is index 0, average 1, wider 2.
            listOf(
                StepOption("slimmer", o.slimmer),
                StepOption("average", o.average),
                StepOption("wider", o.wider),
            )
        }
        // Chest uses flatter and broader as its end keys, so a key stored for a width step would
        // match nothing here and the view would show average.
        MeasurementStep.ChestShape -> {
            val o = translations.chestShape.options as FlatterAverageBroader
            listOf(
                StepOption("flatter", o.flatter),
                StepOption("average", o.average),
                StepOption("broader", o.broader),
            )
        }
        MeasurementStep.WaistWidth -> {
            // Waist uses the same options type and keys as shoulders, but its value is kept in its
            // own FlowState field.
            val o = translations.waistWidth.options as SlimmerAverageWider
            listOf(
                StepOption("slimmer", o.slimmer),
                StepOption("average", o.average),
                StepOption("wider", o.wider),
            )
        }
        MeasurementStep.HipAndThighWidth -> {
            // Hips and thighs end on broader, not wider, so a stored "wider" matches nothing and
            // shows average.
            val o = translations.hipAndThighWidth.options as SlimmerAverageBroader
            listOf(
                StepOption("slimmer", o.slimmer),
                StepOption("average", o.average),
                StepOption("broader", o.broader),
            )
        }
        MeasurementStep.BodyProportions -> {
            // Body proportions measure length, so the end keys are shorter and longer.
            val o = translations.bodyProportions.options as ShorterAverageLonger
            listOf(
                StepOption("shorter", o.shorter),
                StepOption("average", o.average),
                StepOption("longer", o.longer),
            )
        }
        MeasurementStep.FootWidth -> {
            // Foot width starts at narrower instead of slimmer; only the middle key is shared by
            // all six steps.
            val o = translations.footWidth.options as NarrowerAverageWider
            listOf(
                StepOption("narrower", o.narrower),
                StepOption("average", o.average),
                StepOption("wider", o.wider),
            )
        }
        else -> emptyList()
    }
    // The list is empty only for steps without options. Returning here keeps those steps away from
    // the state lookup below, whose fallback branch throws.
    if (options.isEmpty()) return

    // Selected index from the step's stored key; defaults to the middle option (index 1).
    val stateFlow = when (step) {
        // This step-to-field mapping must stay identical to the one in selectOption. Otherwise a
        // click writes one field while the screen reads another, and the radio selection never
        // moves.
        MeasurementStep.ShoulderWidth -> flowState.selectedShoulderWidth
        // Each FlowState field holds one step's stored key, possibly null, and the collector below
        // turns it into selectedIndex.
        MeasurementStep.ChestShape -> flowState.selectedChestShape
        MeasurementStep.WaistWidth -> flowState.selectedWaistWidth
        MeasurementStep.HipAndThighWidth -> flowState.selectedHipAndThigh
        MeasurementStep.BodyProportions -> flowState.selectedBodyProportions
        MeasurementStep.FootWidth -> flowState.selectedFootWidth
        else -> error("FlowStepView only supports body-attribute steps; got $step")
    }
    // The value is collected only while the lifecycle is at least STARTED, so a write from
    // elsewhere shows up when the screen resumes.
    val storedKey by stateFlow.collectAsStateWithLifecycle()
    // indexOfFirst gives -1 when the stored key is null or matches none of this step's keys, so
    // the middle "average" option (index 1) is shown as selected. For example, a stored "wider" on
    // SHOULDER_WIDTH gives index 2, and a stored null gives index 1.
    val selectedIndex = options.indexOfFirst { it.key == storedKey }.let { if (it >= 0) it else 1 }

    // Runs whenever the step changes.
    LaunchedEffect(step) {
        // The effect is keyed on step alone, so recomposition does not rerun it. It keeps the
        // options captured when the step was first composed until step changes.
        StepValueSetter(flowState, step, options).run()
    }

    // A non-null name selects the named variants of both title and subtitle. Without a name, the
    // plain title and text are used.
    val title = if (customerName != null) bodyStep.namedTitle else bodyStep.title
    // Only the subtitle goes through replacement; namedTitle is shown exactly as translated. A
    // namedText without the placeholder comes through unchanged.
    val subtitle = if (customerName != null) {
        // Every "{name}" placeholder is replaced with the locale-aware possessive form of the
        // name.
        bodyStep.namedText.replace("{name}", PossessiveFormatter.toPossessive(customerName, locale))
    } else bodyStep.text

    // Without an accent, teal tints both the line art and the radio buttons.
    val effectiveAccent = accentColor ?: ColorPalette.colorTeal
    // A null gender, like any value other than Male, selects the female drawings.
    val isMale = gender == Gender.Male

    // Modifier order sets the layout. The white background covers the full area, and the padding
    // comes after verticalScroll, so it belongs to the scrolled content and scrolls with it.
    // spacedBy puts one fixed gap between the text block, the illustration and the radio row.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title and subtitle
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title sets no text alignment of its own; the enclosing column centres the label
            // as a whole.
            Label(text = title, style = TypographyTokens.titleLarge, color = ContentColors.contentPrimary)
            // The subtitle sets TextAlign.Center in its style, so every wrapped line is centred.
            // It also adds side padding inside the outer padding.
            Label(
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16),
                text = subtitle,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
            )
        }

        // Illustration layers
        // The shape layer is drawn as is; the line art is tinted with the accent color.
        val (shapeId, lineId) = when (step) {
            // The else branch covers index 2. selectedIndex is always 0, 1 or 2 because every
            // option list has three entries.
            MeasurementStep.ShoulderWidth -> if (isMale) {
                // The index maps to the drawable suffix: 0 to _1, 1 to _2, 2 to _3. With a stored
                // "slimmer" on a male profile, index 0 gives male_shoulder_width_1 with
                // male_shoulder_width_1_line on top.
                when (selectedIndex) {
                    0 -> R.drawable.male_shoulder_width_1 to R.drawable.male_shoulder_width_1_line
                    // A stored "average" and a missing or unknown key both land here, so with
                    // nothing stored a male profile shows the middle shoulder drawing.
                    1 -> R.drawable.male_shoulder_width_2 to R.drawable.male_shoulder_width_2_line
                    else -> R.drawable.male_shoulder_width_3 to R.drawable.male_shoulder_width_3_line
                }
            } else {
                // Any non-male profile uses the female set, with the same index-to-suffix mapping.
                when (selectedIndex) {
                    0 -> R.drawable.female_shoulder_width_1 to R.drawable.female_shoulder_width_1_line
                    1 -> R.drawable.female_shoulder_width_2 to R.drawable.female_shoulder_width_2_line
                    else -> R.drawable.female_shoulder_width_3 to R.drawable.female_shoulder_width_3_line
                }
            }
            // The male chest drawings are used for every gender, so isMale is not consulted here.
            MeasurementStep.ChestShape -> when (selectedIndex) {
                // A stored "broader" gives index 2, which reaches the else branch and the _3 pair.
                0 -> R.drawable.male_chest_shape_1 to R.drawable.male_chest_shape_1_line
                1 -> R.drawable.male_chest_shape_2 to R.drawable.male_chest_shape_2_line
                else -> R.drawable.male_chest_shape_3 to R.drawable.male_chest_shape_3_line
            }
            // Waist follows the shoulder pattern: gender chooses the set and selectedIndex chooses
            // the suffix.
            MeasurementStep.WaistWidth -> if (isMale) {
                when (selectedIndex) {
                    0 -> R.drawable.male_waist_width_1 to R.drawable.male_waist_width_1_line
                    1 -> R.drawable.male_waist_width_2 to R.drawable.male_waist_width_2_line
                    else -> R.drawable.male_waist_width_3 to R.drawable.male_waist_width_3_line
                }
            } else {
                when (selectedIndex) {
                    0 -> R.drawable.female_waist_width_1 to R.drawable.female_waist_width_1_line
                    1 -> R.drawable.female_waist_width_2 to R.drawable.female_waist_width_2_line
                    else -> R.drawable.female_waist_width_3 to R.drawable.female_waist_width_3_line
                }
            }
            // Hips and thighs follow the same pattern. With no stored value, index 1 gives the _2
            // pair of the chosen set.
            MeasurementStep.HipAndThighWidth -> if (isMale) {
                when (selectedIndex) {
                    0 -> R.drawable.male_hip_and_thigh_width_1 to R.drawable.male_hip_and_thigh_width_1_line
                    1 -> R.drawable.male_hip_and_thigh_width_2 to R.drawable.male_hip_and_thigh_width_2_line
                    else -> R.drawable.male_hip_and_thigh_width_3 to R.drawable.male_hip_and_thigh_width_3_line
                }
            } else {
                when (selectedIndex) {
                    0 -> R.drawable.female_hip_and_thigh_width_1 to R.drawable.female_hip_and_thigh_width_1_line
                    1 -> R.drawable.female_hip_and_thigh_width_2 to R.drawable.female_hip_and_thigh_width_2_line
                    else -> R.drawable.female_hip_and_thigh_width_3 to R.drawable.female_hip_and_thigh_width_3_line
                }
            }
            // Body proportions also have male and female sets, chosen by isMale.
            MeasurementStep.BodyProportions -> if (isMale) {
                when (selectedIndex) {
                    0 -> R.drawable.male_body_proportions_1 to R.drawable.male_body_proportions_1_line
                    1 -> R.drawable.male_body_proportions_2 to R.drawable.male_body_proportions_2_line
                    else -> R.drawable.male_body_proportions_3 to R.drawable.male_body_proportions_3_line
                }
            } else {
                when (selectedIndex) {
                    0 -> R.drawable.female_body_proportions_1 to R.drawable.female_body_proportions_1_line
                    1 -> R.drawable.female_body_proportions_2 to R.drawable.female_body_proportions_2_line
                    else -> R.drawable.female_body_proportions_3 to R.drawable.female_body_proportions_3_line
                }
            }
            // Foot drawings are unisex, so gender plays no part in this step and only
            // selectedIndex matters.
            MeasurementStep.FootWidth -> when (selectedIndex) {
                // With the default index 1, every profile sees unisex_foot_width_2 on the foot
                // step.
                0 -> R.drawable.unisex_foot_width_1 to R.drawable.unisex_foot_width_1_line
                1 -> R.drawable.unisex_foot_width_2 to R.drawable.unisex_foot_width_2_line
                else -> R.drawable.unisex_foot_width_3 to R.drawable.unisex_foot_width_3_line
            }
            else -> error("FlowStepView illustration only supports body-attribute steps; got $step")
        }

        // The Box stacks its children in declaration order, so the line art, declared second, is
        // drawn over the shape. Both layers fill the width with FillWidth so they scale together.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Body shape layer, never tinted.
            Image(
                painter = painterResource(shapeId),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth(),
            )
            // Line art on top, tinted with the accent color.
            Image(
                painter = painterResource(lineId),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                colorFilter = ColorFilter.tint(effectiveAccent),
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // Option radio buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = SpacingTokens.spacing16),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Selection is matched by position, so the order of the option lists must match the
            // _1/_2/_3 drawable order. Equal weights give each button the same share of the row.
            options.forEachIndexed { idx, option ->
                RadioButton(
                    text = option.label,
                    color = effectiveAccent,
                    onClick = { selectOption(flowState, option, step) },
                    selected = (idx == selectedIndex),
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * This stores the option's key, not its label, so the stored value stays the same across
 * languages. Steps outside the six body-attribute steps are ignored.
 */
private fun selectOption(flowState: FlowState, option: StepOption, step: MeasurementStep) {
    // A click on "wider" in the shoulder step stores "wider" in selectedShoulderWidth. The
    // collector in FlowStepView then recomposes with selectedIndex 2 and the _3 drawings.
    val key = option.key
    when (step) {
        MeasurementStep.ShoulderWidth -> flowState.selectedShoulderWidth.value = key
        // Chest stores flatter, average or broader, and these end keys only match the chest option
        // list.
        MeasurementStep.ChestShape -> flowState.selectedChestShape.value = key
        MeasurementStep.WaistWidth -> flowState.selectedWaistWidth.value = key
        // Hips and thighs write selectedHipAndThigh, the same field the reading side collects for
        // this step.
        MeasurementStep.HipAndThighWidth -> flowState.selectedHipAndThigh.value = key
        MeasurementStep.BodyProportions -> flowState.selectedBodyProportions.value = key
        // The else branch ignores every other step without throwing, while the reading side raises
        // an error for such steps.
        MeasurementStep.FootWidth -> flowState.selectedFootWidth.value = key
        else -> {}
    }
}
