package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step used only through the INSTANCE singleton.
 */
@Serializable
/**
 * Built on first use; under PUBLICATION, racing threads may each build one, but every caller
 * then gets the same published serializer.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Switcher")
data object AccountSwitcherStep : AccountNavStep {
    override fun toString(): String = "Switcher"
}
