/*
 * Gives Java callers the Kotlin EnumEntries list of java.time.Month, built once when the class
 * initialises.
 */
package app.login;

import java.time.Month;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class MonthEntries {
    /**
     * The twelve java.time.Month constants in declaration order, January first.
     */
    public static final EnumEntries entries = EnumEntriesKt.enumEntries(Month.values());
}
