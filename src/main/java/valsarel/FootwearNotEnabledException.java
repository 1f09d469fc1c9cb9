/*
 * An unchecked exception with a fixed message saying the footwear size-finder setting is off for a
 * merchant.
 */
package valsarel;

public final class FootwearNotEnabledException extends IllegalStateException {
   public FootwearNotEnabledException() {
      super("SIZE_FINDER_ENABLE_FOOTWEAR is not enabled for this merchant");
   }
}
