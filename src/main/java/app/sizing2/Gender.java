/*
 * Exposes one shared Gender instance with no fields, created once.
 */
package app.sizing2;

public final class Gender {
  public static final Gender instance = new Gender();
  
}
