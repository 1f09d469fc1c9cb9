package app.enums;

/** Companion of SelectionKind; it has no members. */
public final class SelectionKindCompanion {
}
