package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Every instance equals every other, and the constant hash code keeps
 * equals and hashCode consistent.
 */
@Serializable
/**
 * Built on first access. Racing threads may each construct one, but all get the first stored.
 * Keep the serial name stable for decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.GenderAgeEdit")
data object GenderAgeEdit : AccountNavStep
