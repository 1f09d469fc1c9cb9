package valsarel;

/**
 * Stateless profile error with no fields. All instances compare equal, so the constant hash code
 * stays consistent.
 */
public final class MinimumAge implements ProfileError {
    public static final MinimumAge Instance = new MinimumAge();

    @Override
    public final String toString() {
        return "MinimumAge";
    }

    @Override
    public final int hashCode() {
        return -1212470785;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MinimumAge)) {
            return false;
        }
        return true;
    }
}
