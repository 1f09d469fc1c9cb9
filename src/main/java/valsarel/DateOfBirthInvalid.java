package valsarel;

/**
 * Stateless profile error held as INSTANCE; any two DateOfBirthInvalid objects are equal and share
 * one fixed hash code.
 */
public final class DateOfBirthInvalid implements ProfileError {
   public static final DateOfBirthInvalid INSTANCE = new DateOfBirthInvalid();

   @Override
   public final String toString() {
      return "DateOfBirthInvalid";
   }

   @Override
   public final int hashCode() {
      return -1474189077;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DateOfBirthInvalid)) {
         return false;
      } else {
         return true;
      }
   }
}
