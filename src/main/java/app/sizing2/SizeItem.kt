/*
 * Holds size titles, texts and labels alongside nested system, category and width sections.
 */
package app.sizing2

data class SizeItem(
	val title: String,
	val namedTitle: String,
	val text: String,
	val namedText: String,
	val listLabel: String,
	val systemLabel: String,
	val categoryLabel: String,
	val system: SystemOptions,
	val category: CategoryOptions,
	val width: NamedTitleSection
)
