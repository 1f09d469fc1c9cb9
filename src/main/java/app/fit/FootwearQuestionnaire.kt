/*
 * Holds an optional foot width and the ids of reference shoes.
 */
package app.fit

data class FootwearQuestionnaire(
    val footWidth: String?,
    val referenceShoeIds: List<String>
)
