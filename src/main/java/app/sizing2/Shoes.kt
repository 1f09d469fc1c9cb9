/*
 * Pairs a shoe brand section with a shoe size section.
 */
package app.sizing2

data class Shoes(
	val brand: Brand,
	val size: SizeItem
)
