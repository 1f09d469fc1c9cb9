/*
 * An empty marker interface that types navigation steps and declares no members.
 */
package valsarel;

public interface NavStep {
}
