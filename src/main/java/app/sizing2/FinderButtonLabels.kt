/*
 * Holds the twelve button labels shared by the finder's screens; the probe sheet, for example,
 * reads close and send from here.
 */
package app.sizing2

data class FinderButtonLabels(
    val continueAction: String,
    val back: String,
    val addToCart: String,
    val close: String,
    val tryAgain: String,
    val reset: String,
    val yes: String,
    val no: String,
    val edit: String,
    val send: String,
    val cancel: String,
    val save: String
) {
    /**
     * Prints as "Actions(...)" and lists all twelve labels by hand, so a new property must also be
     * added here.
     */
    override fun toString(): String =
        "Actions(continueAction=$continueAction, back=$back, addToCart=$addToCart, close=$close, " +
            "tryAgain=$tryAgain, reset=$reset, yes=$yes, no=$no, edit=$edit, send=$send, " +
            "cancel=$cancel, save=$save)"
}
