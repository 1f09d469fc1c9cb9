package valsarel;

/**
 * Stateless UI state held as one INSTANCE; equality is by type only, so every LoadingState2
 * compares equal.
 */
public final class LoadingState2 implements UiState {
   public static final LoadingState2 INSTANCE = new LoadingState2();

   @Override
   public final String toString() {
      return "Loading";
   }

   @Override
   public final int hashCode() {
      return -1491660129;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LoadingState2)) {
         return false;
      } else {
         return true;
      }
   }
}
