/*
 * A singleton loading state. INSTANCE is the only value made here, and toString and hashCode
 * return constants, so any two LoadingUiState values print, hash and compare alike.
 */
package valsarel;

/**
 * Stateless UI state held as one INSTANCE; equality is by type only, so every LoadingUiState
 * compares equal.
 */
public final class LoadingUiState implements UiState {
   public static final LoadingUiState INSTANCE = new LoadingUiState();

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
      } else if (!(other instanceof LoadingUiState)) {
         return false;
      } else {
         return true;
      }
   }
}
