package valsarel

import app.fit.BraSize
import app.sizing.UnitInputState

class BraSizeStepState(
  val state: UnitInputState,
) {
  /**
   * Built from BraSize.sizes each time an instance is created.
   */
  val steps: List<BraSize> = BraSize.sizes.toList()
}
