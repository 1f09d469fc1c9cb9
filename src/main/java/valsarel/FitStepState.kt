/*
 * Holds the chosen product category in a state flow: writers set mutableFlow and readers collect
 * flow, and both always hold the same value.
 */
package valsarel

import app.fit.ProductCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.sizing.FitPreferenceState

class FitStepState(state: FitPreferenceState) {
  /**
   * Starts at Tops; readers get the read-only flow below.
   */
  val mutableFlow = MutableStateFlow(ProductCategory.Tops)
  val flow: StateFlow<ProductCategory> = mutableFlow.asStateFlow()
}
