package app.sizing2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.json.JsonHelpersKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarksParser {
  public static final MarksParser instance = new MarksParser();
  
  /**
   * defaultSlider must be non-null, because its label and marks are read. A null json or a missing
   * "marks" array keeps the default marks unchanged. A non-null label in json replaces the default
   * label.
   */
  public static Slider parseMarks(JSONObject json, Slider defaultSlider) {
    JSONArray arr = json != null ? json.optJSONArray("marks") : null;
    List marks;
    if (arr != null) {
      IntRange indices = RangesKt.until(0, arr.length());
      ArrayList<Mark> parsed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
      Iterator<Integer> iterator = indices.iterator();
      
      while (iterator.hasNext()) {
        int index = ((IntIterator) iterator).nextInt();
        // Entries that are not objects give null here, so that position falls back entirely to the
        // default mark at the same index.
        JSONObject markJson = arr.optJSONObject(index);
        // Positions past the end of the default list get empty text and a null adjusted value.
        // Example: a 4-entry array over 3 defaults gives a fourth mark built only from the JSON.
        Mark defaultMark = (Mark) CollectionsKt.getOrNull(defaultSlider.marks, index);
        String defaultText;
        if (defaultMark == null || (defaultText = defaultMark.text) == null) {
          defaultText = "";
        }
        String text = JsonUtils.optStringOr(markJson, "text", defaultText);
        String adjusted;
        if (markJson == null || (adjusted = JsonHelpersKt.getStringOrNull(markJson, "adjusted")) == null) {
          adjusted = defaultMark != null ? defaultMark.adjusted : null;
        }
        parsed.add(new Mark(text, adjusted));
      }
      
      marks = parsed;
    } else {
      marks = defaultSlider.marks;
    }
    
    return new Slider(
        JsonUtils.optStringOr(json, "label", defaultSlider.label),
        marks
    );
  }
}
