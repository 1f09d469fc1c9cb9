/*
 * Two selection kinds, plus a member-less companion instance exposed as a public static constant.
 */
package app.enums;

/**
 * A picker's two kinds of selection, as EnumSwitchMaps tables them; nothing in this part switches
 * over them.
 */
public enum SelectionKind {
    Single,
    Multiple;

    public static final SelectionKindCompanion Companion = new SelectionKindCompanion();
}
