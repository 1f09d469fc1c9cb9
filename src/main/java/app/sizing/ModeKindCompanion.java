package app.sizing;

/** Companion of ModeKind; it has no members. */
public final class ModeKindCompanion {
}
