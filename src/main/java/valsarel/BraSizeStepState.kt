/*
 * Pairs a bra size state with its own list copy of BraSize.sizes.
 */
package valsarel

import app.fit.BraSize
import app.sizing.BraSizeState

class BraSizeStepState(
  val state: BraSizeState,
) {
  /**
   * Built from BraSize.sizes each time an instance is created.
   */
  val steps: List<BraSize> = BraSize.sizes.toList()
}
