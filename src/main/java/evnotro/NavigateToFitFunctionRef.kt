/*
 * Moves the step history to the Fit step: from the Recommendation step it appends Fit, otherwise
 * it cuts history back to the first Fit or restarts it with Fit alone.
 */
package evnotro

import app.sizing.MeasurementStep
import valsarel.SizeFinderViewModel

internal class NavigateToFitFunctionRef(private val receiver: SizeFinderViewModel) :
        () -> Unit {
    override operator fun invoke() {
        val currentHistory = this.receiver.stepHistory.value
        if (this.receiver.currentStep.value === MeasurementStep.Recommendation) {
            val stepHistory = this.receiver.stepHistory
            // Loops until compareAndSet succeeds, so a write made between the read and the set is
            // not lost.
            while (true) {
                val value = stepHistory.value
                if (stepHistory.compareAndSet(value, value + MeasurementStep.Fit)) break
            }
        } else {
            val fitIndex = currentHistory.indexOf(MeasurementStep.Fit)
            // Example: history [A, Fit, B] gives index 1 and keeps [A, Fit].
            if (fitIndex >= 0) {
                this.receiver.stepHistory.value = currentHistory.subList(0, fitIndex + 1)
            } else {
                this.receiver.stepHistory.value = listOf(MeasurementStep.Fit)
            }
        }
    }
}
