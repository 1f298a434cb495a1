package com.selvotra.app.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for JsonUtil.
 */
public class ReflectUtil {

    /**
     * A new instance made by the no-argument constructor of the named class.
     */
    public static Object getInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + className, e);
        }
    }

    /**
     * Calls the setter of the named field ("set" + the name with its first letter upper-case).
     * A String value for a number or boolean field is converted to the field's type first.
     */
    public static void invokeSet(Object object, String fieldName, Object value) {
        try {
            Field field = getField(object.getClass(), fieldName);
            Class<?> type = field.getType();
            String setter = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
            Method method = object.getClass().getMethod(setter, type);
            method.invoke(object, convert(type, value));
        } catch (Exception e) {
            throw new RuntimeException("cannot set " + fieldName, e);
        }
    }

    private static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object convert(Class<?> type, Object value) {
        if (!(value instanceof String) || type == String.class) {
            return value;
        }
        String s = (String) value;
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(s);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(s);
        }
        return value;
    }
}
