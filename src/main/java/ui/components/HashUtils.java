package ui.components;

/** Combines a string's hash code with an offset and a multiplier. */
public abstract class HashUtils {
    /**
     * Result is (hash + offset) * multiplier, wrapping on int overflow; a null str throws.
     */
    public static int combineHash(int offset, int multiplier, String str) {
        return (str.hashCode() + offset) * multiplier;
    }
}
