/*
 * Regexes for numbers tagged EU, US, UK or JP and for stripping leading zeros; tag matching
 * ignores case.
 */
package app.sizing;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class UnitPatterns {
    /**
     * Group 1 captures the number, so "eu 42.5" yields "42.5"; at least one whitespace character
     * must follow the tag.
     */
    public static final Regex euPattern = new Regex("EU\\s+(\\d+(?:\\.\\d+)?)", RegexOption.IGNORE_CASE);
    public static final Regex usPattern = new Regex("US\\s+(\\d+(?:\\.\\d+)?)", RegexOption.IGNORE_CASE);
    public static final Regex ukPattern = new Regex("UK\\s+(\\d+(?:\\.\\d+)?)", RegexOption.IGNORE_CASE);
    public static final Regex jpPattern = new Regex("JP\\s+(\\d+(?:\\.\\d+)?)", RegexOption.IGNORE_CASE);
    public static final Regex taggedUnitPattern = new Regex("^(EU|UK|US|JP)\\s?\\S+$", RegexOption.IGNORE_CASE);
    public static final Regex leadingZeros = new Regex("^0+");
    /**
     * The lookahead keeps the last character, so "000" becomes "0" rather than empty.
     */
    public static final Regex leadingZerosKeepLast = new Regex("^0+(?=.)");
    public static final Regex numberPattern = new Regex("\\d+(?:\\.\\d+)?");
}
