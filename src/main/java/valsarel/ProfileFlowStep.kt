/*
 * Navigation step that pairs a profile id with one measurement step, under a fixed serial name.
 */
package valsarel

import app.sizing.MeasurementStep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileFlowStep")
data class ProfileFlowStep(val id: String, val step: MeasurementStep) : AccountNavStep
