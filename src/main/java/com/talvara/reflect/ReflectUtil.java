/*
 * Reads field annotations and field values by name through reflection, returning null instead of
 * throwing when a lookup fails.
 */
package com.talvara.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * 根据属性名、类名获取注解
     *
     * @param clazz     类名
     * @param fieldName 属性名
     */
    public static Annotation[] getFieldAnnotations(Class<?> clazz, String fieldName) {
        // Stays null when the field is not found in the class or in any superclass below Object.
        Annotation[] annos = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            annos = field.getDeclaredAnnotations();
        } catch (NoSuchFieldException e) {
            // A field not declared on this class is looked up again on each superclass in turn,
            // stopping before java.lang.Object.
            Class<?> superClz = clazz.getSuperclass();

            if (!superClz.getName().equals("java.lang.Object")) {
                return getFieldAnnotations(superClz, fieldName);
            } else {
                System.out.println("No such field {}: {}" + fieldName + e.getMessage());
            }
        } catch (NullPointerException e) {
            System.out.println("Null Exception {}: {}" + fieldName + e.getMessage());
        }
        return annos;
    }

    /**
     * 根据属性名获取属性值
     */
    public static Object getFieldValue(Object object, String fieldName) {
        try {
            // Only the object's own class is searched, so an inherited field gives null here even
            // though getFieldAnnotations finds it.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            System.out.println("{}" + e);
        }
        // Null means either a failed lookup or a field whose value is null; callers cannot tell
        // these apart.
        return null;
    }

}
