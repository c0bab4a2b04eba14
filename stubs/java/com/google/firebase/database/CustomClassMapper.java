// Stand-in for Firebase Realtime Database: converts POJOs, maps and lists to stored values and back (getters/setters/fields).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {

    private CustomClassMapper() {
    }

    /** Java object -> String, Long, Double, Boolean or a key-ordered map; null when empty. */
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Character) return o.toString();
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
        }
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        TreeMap<String, Object> out = FirebaseDatabase.newMap();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                // Keys go through path normalisation, so "a/b" stays one key and "/a" becomes "a",
                // while Firebase's setValue rejects any key containing '/' with a
                // DatabaseException.
                put(out, FirebaseDatabase.normalize((String) e.getKey()), e.getValue());
            }
        } else if (o instanceof Collection) {
            // Any Collection, a Set included, is written as an index-keyed map here; Firebase's
            // mapper accepts only Lists and throws DatabaseException for other Collections.
            int i = 0;
            for (Object item : (Collection<?>) o) put(out, String.valueOf(i++), item);
        } else if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else {
            // Getters are picked by name alone, with no @Exclude or @PropertyName handling;
            // Firebase's mapper skips or renames members carrying those annotations.
            for (Method m : o.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0
                        || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) continue;
                String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                        : n.startsWith("is") && n.length() > 2 ? n.substring(2) : null;
                if (prop == null) continue;
                try {
                    put(out, propertyName(prop), m.invoke(o));
                } catch (Exception e) {
                    throw new DatabaseException("Failed to serialize " + o.getClass().getName() + "." + n, e);
                }
            }
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || out.containsKey(f.getName())) continue;
                try {
                    put(out, f.getName(), f.get(o));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Failed to serialize field " + f.getName(), e);
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> out, String key, Object value) {
        Object v = serialize(value);
        if (v != null) out.put(key, v);
    }

    /** "URL" -> "url", "ImageUrl" -> "imageUrl", "Post_id" -> "post_id": the leading capitals are lowered. */
    private static String propertyName(String stripped) {
        char[] c = stripped.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    /** Stored value -> plain Java (HashMap-like maps, Lists for array-like maps). */
    @SuppressWarnings("unchecked")
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        List<Object> list = asList(m);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) list.set(i, plain(list.get(i)));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** Keys 0..n (more than half present) read back as a list, as Firebase does. */
    private static List<Object> asList(Map<String, Object> m) {
        int max = -1;
        for (String k : m.keySet()) {
            Integer i = FirebaseDatabase.intKey(k);
            if (i == null || i < 0) return null;
            max = Math.max(max, i);
        }
        if (max < 0 || max >= 2 * m.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(m.get(String.valueOf(i)));
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        return (T) convert(v, (Type) type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object v, Type type) {
        if (v == null) return null;
        if (type instanceof WildcardType) return convert(v, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Collection.class.isAssignableFrom(raw)) return toList(v, p.getActualTypeArguments()[0]);
            if (Map.class.isAssignableFrom(raw)) return toMap(v, p.getActualTypeArguments()[1]);
            return convert(v, raw);
        }
        if (!(type instanceof Class)) return plain(v);
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return plain(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw failed(v, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (v instanceof Boolean) return v;
            throw failed(v, "boolean");
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw failed(v, c.getSimpleName());
            Number n = (Number) v;
            if (c == Integer.class || c == int.class) {
                if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
                }
                return n.intValue();
            }
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
            throw failed(v, c.getName());
        }
        if (c.isEnum()) {
            if (!(v instanceof String)) throw failed(v, c.getName());
            // A name with no constant lets Enum.valueOf's IllegalArgumentException through
            // (wrapped only when reached from toBean), where Firebase's mapper throws a
            // DatabaseException naming the value.
            return Enum.valueOf((Class<Enum>) c, (String) v);
        }
        if (Collection.class.isAssignableFrom(c)) return toList(v, Object.class);
        if (Map.class.isAssignableFrom(c)) return toMap(v, Object.class);
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (!(v instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + v.getClass().getName() + " to type " + c.getName());
        }
        return toBean((Map<String, Object>) v, c);
    }

    private static DatabaseException failed(Object v, String target) {
        return new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + target);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> toList(Object v, Type item) {
        List<Object> src = v instanceof List ? (List<Object>) v
                : v instanceof Map ? asList((Map<String, Object>) v) : null;
        if (src == null) throw new DatabaseException("Expected a List while deserializing, but got a " + v.getClass());
        List<Object> out = new ArrayList<>();
        for (Object o : src) out.add(convert(o, item));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object v, Type value) {
        if (!(v instanceof Map)) throw new DatabaseException("Expected a Map while deserializing, but got a " + v.getClass());
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), convert(e.getValue(), value));
        return out;
    }

    private static Object toBean(Map<String, Object> m, Class<?> c) {
        Object bean;
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            bean = k.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (Exception e) {
            throw new DatabaseException("Could not create " + c.getName(), e);
        }
        for (Map.Entry<String, Object> e : m.entrySet()) {
            String key = e.getKey();
            try {
                Method setter = setter(c, key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key that matches no setter or field is dropped silently; Firebase's mapper
                // logs a warning for it, or throws under @ThrowOnExtraProperties.
                Field f = field(c, key);
                if (f != null) {
                    f.setAccessible(true);
                    f.set(bean, convert(e.getValue(), f.getGenericType()));
                }
            } catch (DatabaseException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new DatabaseException("Failed to set " + key + " on " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> c, String property) {
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && propertyName(n.substring(3)).equalsIgnoreCase(property)) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String property) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !Modifier.isFinal(mod)
                        && f.getName().equalsIgnoreCase(property)) return f;
            }
        }
        return null;
    }
}
