/*
 * Decides which measurement steps a sizing flow shows and whether the entered inputs allow the
 * user to move on. requiredSteps builds the ordered step list from the product category and age.
 * isInputComplete checks the validated body data, the per-step selections held in FlowState, the
 * bra sizes and the fit sliders. canProceed adds a gender-group check on top of isInputComplete.
 * Footwear takes a separate early path in each method, and in the two checks it reads only the
 * shoe step state.
 */
package app.sizing

import app.fit.GenderGroup
import app.fit.ProductCategory

object FlowRules {
    /**
     * Returns steps in display order. Footwear gets four steps regardless of age: brand, size, one
     * width step and recommendation. Other categories always start with Measurements and end with
     * Fit and Recommendation. Body-shape steps are inserted only from age 15, so a Tops flow has
     * three steps at age 14 and six at age 15.
     */
    fun requiredSteps(flow: ProductCategory, age: Int, useShoeWidth: Boolean): List<MeasurementStep> {
        return if (flow == ProductCategory.Footwear) {
            val widthStep = if (useShoeWidth) MeasurementStep.ShoeWidth else MeasurementStep.FootWidth
            listOf(
                MeasurementStep.ShoeBrand,
                MeasurementStep.ShoeSize,
                widthStep,
                MeasurementStep.Recommendation,
            )
        } else {
            buildList {
                add(MeasurementStep.Measurements)
                if (age >= 15) {
                    val flowSteps = when (flow) {
                        ProductCategory.Tops -> listOf(
                            MeasurementStep.ShoulderWidth,
                            MeasurementStep.ChestShape,
                            MeasurementStep.WaistWidth,
                        )
                        ProductCategory.Bottoms -> listOf(
                            MeasurementStep.WaistWidth,
                            MeasurementStep.HipAndThighWidth,
                            MeasurementStep.BodyProportions,
                        )
                        ProductCategory.FullBody -> listOf(
                            MeasurementStep.ShoulderWidth,
                            MeasurementStep.ChestShape,
                            MeasurementStep.WaistWidth,
                            MeasurementStep.HipAndThighWidth,
                            MeasurementStep.BodyProportions,
                        )
                        // Never reached because Footwear returned above, but the when must still
                        // be exhaustive.
                        ProductCategory.Footwear -> emptyList()
                    }
                    addAll(flowSteps)
                }
                add(MeasurementStep.Fit)
                add(MeasurementStep.Recommendation)
            }
        }
    }

    fun isInputComplete(
        flow: ProductCategory,
        measurements: MeasurementsForm,
        flowStep: FlowState,
        bra: BraSizeState,
        fit: FitPreferenceState,
        conversion: ShoeStepState?,
        requireStatus: Boolean,
    ): Boolean {
        // Footwear needs a non-null shoe state, and requireStatus lets the caller skip the status
        // field.
        if (flow == ProductCategory.Footwear) {
            val inputs = conversion ?: return false
            // hasSize reads the selected brand flow and hasBrand reads the hint flow; both must be
            // non-null.
            val hasSize = inputs.selectedShoeBrand.value != null
            val hasBrand = inputs.hint.value != null
            val hasStatus = if (requireStatus) inputs.status.value != null else true
            return hasSize && hasBrand && hasStatus
        }
        val measurementError = MeasureUtils.validateInputs(
            measurements.enteredAge.value,
            measurements.selection.value,
            measurements.enteredHeight.value,
            measurements.enteredWeight.value,
        )
        if (measurementError != null) return false
        // An age that does not parse counts as 0, which skips the body-shape checks.
        val age = measurements.enteredAge.value.toIntOrNull() ?: 0
        if (age >= 15) {
            val isFemale = measurements.selection.value == Gender.Female
            // These lists must match the ones in requiredSteps, so that the steps required are the
            // same steps that were shown.
            val stepsToCheck = when (flow) {
                ProductCategory.Tops -> listOf(
                    MeasurementStep.ShoulderWidth,
                    MeasurementStep.ChestShape,
                    MeasurementStep.WaistWidth,
                )
                ProductCategory.Bottoms -> listOf(
                    MeasurementStep.WaistWidth,
                    MeasurementStep.HipAndThighWidth,
                    MeasurementStep.BodyProportions,
                )
                ProductCategory.FullBody -> listOf(
                    MeasurementStep.ShoulderWidth,
                    MeasurementStep.ChestShape,
                    MeasurementStep.WaistWidth,
                    MeasurementStep.HipAndThighWidth,
                    MeasurementStep.BodyProportions,
                )
                ProductCategory.Footwear -> emptyList()
            }
            val missingFlowStep = stepsToCheck.any { step ->
                if (step == MeasurementStep.ChestShape && isFemale) {
                    bra.selectedBandSize.value == null || bra.selectedCupSize.value == null
                } else {
                    flowStep.valueForStep(step) == null
                }
            }
            if (missingFlowStep) return false
        }
        val fitValue = fit.garmentFitValue.value
        val lengthValue = fit.garmentLengthValue.value
        // Both slider values must lie in 0..100 inclusive, so 100 passes while 101 or -1 fails.
        return fitValue >= 0 && fitValue < 101 && lengthValue >= 0 && lengthValue < 101
    }

    fun canProceed(
        flow: ProductCategory,
        measurements: MeasurementsForm,
        flowStep: FlowState,
        bra: BraSizeState,
        fit: FitPreferenceState,
        genderNotRequired: Boolean,
        gender: Gender?,
        conversion: ShoeStepState?,
    ): Boolean {
        if (flow == ProductCategory.Footwear) {
            val inputs = conversion ?: return false
            // Footwear passes once a non-empty notice or a hint exists, whatever the other inputs
            // are.
            val hasResult = !inputs.notice.value.isNullOrEmpty() || inputs.hint.value != null
            return hasResult
        }
        // No shoe state and no status requirement are needed, because the Footwear case has
        // already returned.
        if (!isInputComplete(flow, measurements, flowStep, bra, fit, null, false)) return false
        return if (genderNotRequired) {
            true
        } else {
            // Anything other than Female, including null, maps to Men. The entered gender and the
            // target gender must therefore both be Female or both be non-Female.
            val selectedGroup = if (measurements.selection.value == Gender.Female) GenderGroup.Women else GenderGroup.Men
            val targetGroup = if (gender == Gender.Female) GenderGroup.Women else GenderGroup.Men
            selectedGroup == targetGroup
        }
    }
}
