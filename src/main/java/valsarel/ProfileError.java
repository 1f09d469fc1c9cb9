/*
 * An empty marker interface with no members, serving only as a shared type.
 */
package valsarel;

public interface ProfileError {}
