package ui.components;

/** Combines a string's hash code with an offset and a multiplier. */
public abstract class HashUtils {
    /**
     * Result is (hash + i) * i2, wrapping on int overflow; a null str throws.
     */
    public static int combineHash(int i, int i2, String str) {
        return (str.hashCode() + i) * i2;
    }
}
