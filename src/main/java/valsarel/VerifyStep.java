package valsarel;

/**
 * Stateless verification state. Any two instances compare equal, matching the fixed hash code.
 */
public final class VerifyStep implements VerifyState {
    public static final VerifyStep Instance = new VerifyStep();

    @Override
    public final String toString() {
        return "Verify";
    }

    @Override
    public final int hashCode() {
        return -1725742336;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VerifyStep)) {
            return false;
        }
        return true;
    }
}
