/*
 * Turns an object into a map by reading, through ReflectUtil, each declared field carrying a
 * MapKey annotation and keying it by the annotation's name, or by the field name when that is
 * empty.
 */
package com.talvara.reflect;

import com.talvara.reflect.annotation.MapKey;
import com.fenvatec.library.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AnnotatedFieldMapper {

    /**
     * Annotation types that mark a field for the map; only MapKey is listed.
     */
    static Class<?>[] annotationTypes = {MapKey.class};

    public static <T> HashMap<String, Object> toMap(T object) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Class<?> clz = object.getClass();
        // Only fields declared on the object's own class are visited; inherited fields are not.
        Field[] fields = clz.getDeclaredFields();

        for (Field field : fields) {
            Annotation[] annos = ReflectUtil.getFieldAnnotations(clz, field.getName());
            if (annos != null || annos.length != 0) {
                for (Annotation anno : annos) {
                    for (Class<?> at : annotationTypes) {
                        if (anno.annotationType().equals(at)) {
                            Object val = ReflectUtil.getFieldValue(object, field.getName());
                            Method m = anno.getClass().getDeclaredMethod("name");
                            String mapKey = (String) m.invoke(anno);  // anno.name()

                            // A null or empty name falls back to the field name, e.g. a MapKey
                            // with name "" on field email gives key email.
                            if (mapKey == null || "".equals(mapKey)) {
                                mapKey = field.getName();
                            }

                            // Null values are skipped, as are values whose toString fails
                            // StringUtil.isNotNullOrNull, so they add no entry.
                            if(val !=null && StringUtil.isNotNullOrNull(val.toString())){
                                map.put(mapKey, val);
                            }

                        }
                    }
                }
            }
        }

        return map;
    }
}
