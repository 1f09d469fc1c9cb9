/*
 * Two finder modes, apparel and footwear, plus an empty companion object.
 */
package app.sizing;

/**
 * The finder's two modes, as EnumSwitchMaps tables them; nothing in this part switches over them.
 */
public enum ModeKind {
    Apparel,
    Footwear;

    public static final ModeKindCompanion Companion = new ModeKindCompanion();
}
