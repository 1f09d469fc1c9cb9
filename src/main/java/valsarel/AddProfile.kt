package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Equality depends only on the type, matching the fixed hash code, so
 * it doesn't matter which instance is compared.
 */
@Serializable
/**
 * Created lazily. Concurrent first calls may each build one, but all callers see the first
 * stored. The serial name must stay stable for decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.AddProfile")
data object AddProfile : AccountNavStep
