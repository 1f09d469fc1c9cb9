/*
 * Summarises one size profile; here gender is a plain string, not the enum.
 */
package app.fit

data class SizeProfileSummary(val id: String, val name: String, val defaultProfile: Boolean, val age: Int?,
                              val gender: String?, val updatedAt: String?)
