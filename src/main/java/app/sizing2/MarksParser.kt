/*
 * Builds a slider's label and marks from optional JSON. Every piece the JSON lacks is filled from
 * a default slider, so partial JSON still yields a complete slider. Marks are merged with the
 * defaults by index.
 */
package app.sizing2

import app.json.getStringOrNull
import org.json.JSONObject

object MarksParser {

  /**
   * defaultSlider must be non-null, because its label and marks are read. A null json or a missing
   * "marks" array keeps the default marks unchanged. A non-null label in json replaces the default
   * label.
   */
  @JvmStatic
  fun parseMarks(json: JSONObject?, defaultSlider: Slider): Slider {
    val arr = json?.optJSONArray("marks")
    // When the array is present, its length alone sets the mark count. Example: a 2-entry array
    // over 3 defaults drops the third default mark.
    val marks: List<Mark> = if (arr != null) {
      (0 until arr.length()).map { index ->
        // Entries that are not objects give null here, so that position falls back entirely to the
        // default mark at the same index.
        val markJson = arr.optJSONObject(index)
        // Positions past the end of the default list get empty text and a null adjusted value.
        // Example: a 4-entry array over 3 defaults gives a fourth mark built only from the JSON.
        val defaultMark = defaultSlider.marks.getOrNull(index)
        val text = JsonUtils.optStringOr(markJson, "text", defaultMark?.text ?: "")
        // When the lookup gives null, as it does for a non-object entry whose markJson is null,
        // the default mark's adjusted value is used.
        val adjusted = markJson?.getStringOrNull("adjusted") ?: defaultMark?.adjusted
        Mark(text, adjusted)
      }
    } else {
      defaultSlider.marks
    }

    return Slider(
        JsonUtils.optStringOr(json, "label", defaultSlider.label),
        marks
    )
  }
}
