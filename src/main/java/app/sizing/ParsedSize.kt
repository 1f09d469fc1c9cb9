/*
 * Holds a parsed size: optional text parts, a required dimension count, and an indicator shown
 * unless hideIndicator is set.
 */
package app.sizing

data class ParsedSize(val pre: String? = null,
                      val text: String? = null,
                      val generic: String? = null,
                      val length: String? = null,
                      val dimensionCount: Int,
                      val hideIndicator: Boolean = false)
