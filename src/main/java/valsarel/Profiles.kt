package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. All instances are equal, and the constant hash code keeps that
 * consistent for hashed collections.
 */
@Serializable
/**
 * Created on first use. Racing threads may each build one, but only the first stored is
 * returned. The serial name must stay fixed for decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Profiles")
data object Profiles : AccountNavStep
