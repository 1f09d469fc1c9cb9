/*
 * Mutable holder for a single int count, starting at zero.
 */
package app.model;

public final class Counter {
    public int count;
}
