/*
 * Provides one shared, stateless instance, created when the class initializes.
 */
package app.sizing2;

public final class EmptyHolder {
  public static final EmptyHolder instance = new EmptyHolder();
}
