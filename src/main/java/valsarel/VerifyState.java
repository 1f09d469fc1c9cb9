package valsarel;

/**
 * Marker type for verification states. It declares no members.
 */
public interface VerifyState {}
