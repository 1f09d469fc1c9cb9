package valsarel;

/**
 * Stateless profile error held as INSTANCE; equality is by type, so all EmailInvalid objects are
 * equal.
 */
public final class EmailInvalid implements ProfileError {
   public static final EmailInvalid INSTANCE = new EmailInvalid();

   @Override
   public final String toString() {
      return "EmailInvalid";
   }

   @Override
   public final int hashCode() {
      return -385003735;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof EmailInvalid)) {
         return false;
      } else {
         return true;
      }
   }
}
