/*
 * Wraps the list of size profile summaries returned together.
 */
package app.fit

data class SizeProfilesResponse(val sizeProfiles: ArrayList<SizeProfileSummary>)
