/*
 * Immutable value pairing a feet count with an inches count; equality and hashing both use the two
 * fields.
 */
package app.sizing;

public final class FeetAndInches {
    public final int inches;
    public final int feet;

    /**
     * The first argument is feet and the second is inches; neither is range-checked, so inches may
     * exceed 11.
     */
    public FeetAndInches(int i, int i2) {
        this.feet = i;
        this.inches = i2;
    }

    public final String toString() {
        return "FeetAndInches(feet=" + this.feet + ", inches=" + this.inches + ')';
    }

    public final int hashCode() {
        // For feet 5 and inches 10, the hash is 10 + 5*31 = 165.
        return Integer.hashCode(this.inches) + (Integer.hashCode(this.feet) * 31);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeetAndInches)) {
            return false;
        }
        FeetAndInches feetAndInches = (FeetAndInches) obj;
        if (this.feet != feetAndInches.feet) {
            return false;
        }
        return this.inches == feetAndInches.inches;
    }
}
