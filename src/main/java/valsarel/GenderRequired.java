package valsarel;

/**
 * Stateless profile error. Every instance equals every other, which matches the fixed hash code.
 */
public final class GenderRequired implements ProfileError {
    public static final GenderRequired Instance = new GenderRequired();

    @Override
    public final String toString() {
        return "GenderRequired";
    }

    @Override
    public final int hashCode() {
        return -218306962;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GenderRequired)) {
            return false;
        }
        return true;
    }
}
