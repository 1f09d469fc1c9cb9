package app.sizing2

/**
 * The three option labels of a body-shape step; each step has its own subtype.
 */
sealed class BodyShapeComparison
