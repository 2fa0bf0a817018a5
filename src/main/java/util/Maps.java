/*
 * Builds an insertion-ordered map from Param pairs.
 */
package util;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.Param;

public final class Maps {
    /** The pairs as a map, in their order. */
    public static Map<String, Object> toMap(Param... params) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A repeated name keeps its first position but takes the last value; no params give an
        // empty map.
        for (Param param : params) {
            map.put(param.name, param.value);
        }
        return map;
    }
}
