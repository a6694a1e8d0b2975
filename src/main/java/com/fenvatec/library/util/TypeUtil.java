package com.fenvatec.library.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型工具类
 */
public final class TypeUtil {

    /**
     * The class behind a type: a class as it is, List for List&lt;User&gt;. Any other kind of type
     * (type variable, wildcard) gives Object.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        return Object.class;
    }

    /**
     * The first type argument: List&lt;User&gt; for HttpResponse&lt;List&lt;User&gt;&gt;, User for
     * List&lt;User&gt;. A type without arguments gives Object.
     */
    public static Type getGenericType(Type type) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * The class of the type argument at index: User for HttpResponse&lt;User&gt; and index 0, List
     * for HttpResponse&lt;List&lt;User&gt;&gt;. A type without arguments, such as the User that
     * {@link #getGenericType(Type)} took out of List&lt;User&gt;, gives its own class.
     */
    public static Class<?> getGenericClass(Type type, int index) {
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getActualTypeArguments()[index]);
        }
        return getRawClass(type);
    }
}
