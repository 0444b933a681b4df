/*
 * Turns an object's fields into text or a map by reflection, walking the class chain up to Object.
 * On any exception, including a null argument, it logs the error and returns an empty result.
 */
package app.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ObjectUtils {

    private static final String TAG = "ObjectUtils";

    /**
     * Output looks like Name={a=1,b=2,}, with a trailing comma, and includes private and static
     * fields from each class level.
     */
    public static String dumpFields(Object o) {
        try {
            Class<?> cls = o.getClass();
            StringBuilder sb = new StringBuilder();
            sb.append(cls.getSimpleName()).append("=").append("{");
            while (cls != null && cls != Object.class) {
                for (Field f : cls.getDeclaredFields()) {
                    // Needed so that f.get can read private fields.
                    f.setAccessible(true);
                    String name = f.getName();
                    String value = String.valueOf(f.get(o));
                    sb.append(name).append("=").append(value).append(",");
                }
                cls = cls.getSuperclass();
            }
            return sb.append("}").toString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    public static Map<String, String> toFieldMap(Object o) {
        try {
            Class<?> cls = o.getClass();
            Map<String, String> fields = new HashMap<>();
            while (cls != null && cls != Object.class) {
                // getFields returns only public fields, superclass ones included, so when names
                // repeat, the value put last wins.
                for (Field f : cls.getFields()) {
                    String name = f.getName();
                    String value = String.valueOf(f.get(o));
                    fields.put(name, value);
                }
                cls = cls.getSuperclass();
            }
            return fields;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // On failure it returns an immutable empty map, so callers must not add to it.
        return Collections.emptyMap();
    }
}
