/*
 * Only women and men; value is the lower-case query string.
 */
package app.fit

/**
 * The group a recommendation query is made for.
 */
enum class GenderGroup(val value: String) {
    Women("women"),
    Men("men"),
}
