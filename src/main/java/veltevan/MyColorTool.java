package veltevan;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The colours that tell logical drives apart in the drive trays.
 */
public class MyColorTool {

    /**
     * Returns count distinct colours keyed 0..count-1, in key order. The hues are spread evenly
     * round the colour wheel, so neighbouring keys differ clearly.
     */
    public static HashMap getColorList(int count) {
        // LinkedHashMap keeps insertion order, so iteration follows keys 0..count-1. A count of
        // zero or less gives an empty map.
        HashMap colors = new LinkedHashMap();
        for (int i = 0; i < count; i++) {
            // Every other colour is a little darker, so close hues still stand apart.
            float brightness = (i % 2 == 0) ? 0.95f : 0.75f;
            // Hue i/count stays below 1. For example, count 4 gives hues 0, 0.25, 0.5 and 0.75.
            colors.put(new Integer(i), Color.getHSBColor((float) i / count, 0.7f, brightness));
        }
        return colors;
    }
}
