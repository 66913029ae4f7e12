/*
 * Reflection helpers that find fields in a class and its superclasses, read field values, build
 * instances through no-argument constructors, create interface proxies and render an object's
 * fields as text. Field lookups go through Class methods fetched reflectively and cached in static
 * fields, with direct calls as the fallback. readField and describeFields use getField, so lookup
 * failures show up as null values rather than exceptions.
 */
package ru.valvonex.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReflectUtils {

  private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE_MAP = new HashMap<>();

  static {
    WRAPPER_TO_PRIMITIVE_MAP.put(Boolean.class, Boolean.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Byte.class, Byte.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Short.class, Short.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Character.class, Character.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Integer.class, Integer.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Long.class, Long.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Float.class, Float.TYPE);
    WRAPPER_TO_PRIMITIVE_MAP.put(Double.class, Double.TYPE);
  }

  /**
   * Walks from clazz up through each superclass, Object included, and returns the first declared
   * match made accessible. Errors in one class are swallowed so the walk continues;
   * NoSuchFieldException is thrown only when no class has the field.
   */
  public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
    for (; clazz != null; clazz = clazz.getSuperclass()) {
      try {
        Field field = getDeclaredField(fieldName, clazz);
        if (field != null) {
          field.setAccessible(true);
          return field;
        }
      } catch (Throwable ignored) {
      }
    }
    throw new NoSuchFieldException("Can't find field " + fieldName);
  }

  /**
   * Reflective handle to Class.getDeclaredField, looked up on first need and reused afterwards.
   */
  private static Method sGetDeclaredField = null;

  /**
   * Tries a direct getDeclaredField first. If that throws, the cached reflective handle is invoked
   * instead, and only if that also fails is the miss logged and null returned.
   */
  private static Field getDeclaredField(String fieldName, Class<?> clazz) {
    Field field = null;

    try {
      field = clazz.getDeclaredField(fieldName);
    } catch (Throwable ignored) {
    }

    if (field == null) {
      try {
        if (sGetDeclaredField == null) sGetDeclaredField = Class.class.getMethod("getDeclaredField", String.class);
        field = (Field) sGetDeclaredField.invoke(clazz, fieldName);
      } catch (Throwable e) {
        Log.e("ivi", "Reflect: can't find field " + fieldName);
      }
    }

    return field;
  }

  private static Method sGetDeclaredFields = null;

  /**
   * Lists fields through the cached reflective getDeclaredFields. On failure it logs and calls
   * getDeclaredFields directly, whose exception then reaches the caller.
   */
  private static Field[] getDeclaredFields(Class<?> clazz) {
    try {
      if (sGetDeclaredFields == null) sGetDeclaredFields = Class.class.getMethod("getDeclaredFields");
      return (Field[]) sGetDeclaredFields.invoke(clazz);
    } catch (Throwable e) {
      Log.e("ivi", "Reflect: can't find fields for class " + clazz);
      return clazz.getDeclaredFields();
    }
  }

  /**
   * Starts the lookup at the runtime class of instance; a null instance gives null without any
   * lookup.
   */
  public static <T> T readField(Object instance, String fieldName) {
    return instance == null ? null : ReflectUtils.<T>readField(instance, fieldName, instance.getClass());
  }

  /**
   * clazz may be a superclass of the instance's class, since getField climbs from it. Any failure,
   * such as a missing field or a mismatched instance, yields null, which looks the same as a field
   * holding null.
   */
  public static <T> T readField(Object instance, String fieldName, Class<?> clazz) {
    T result = null;
    try {
      Field field = getField(clazz, fieldName);
      //noinspection unchecked
      result = (T) field.get(instance);
    } catch (Throwable e) {
    }
    return result;
  }

  /**
   * Uses a declared constructor with an empty parameter list, opened with setAccessible so private
   * ones work too. Checked reflection exceptions are rethrown as RuntimeException with the cause
   * kept.
   */
  public static <T> T createReflect(Class<T> clazz) {
    try {
      final Constructor<?> constructor = ArrayUtils.find(
          clazz.getDeclaredConstructors(),
          element -> ArrayUtils.isEmpty(element.getGenericParameterTypes()));

      if (constructor == null) {
        throw new RuntimeException("There is no empty constructor in " + clazz);
      }

      constructor.setAccessible(true);
      return (T) constructor.newInstance();
    } catch (IllegalArgumentException e) {
      throw new RuntimeException("Not reachable", e);
    } catch (InstantiationException e) {
      throw new RuntimeException("Class " + clazz + " cannot be instantiated", e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Constructor is not visible", e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException("Exception in empty constructor has throwed", e);
    }
  }

  /**
   * Every call on the returned proxy yields null, so calling a method with a primitive return type
   * throws NullPointerException.
   */
  public static <T> T createProxyStub(Class<T> clazz) {
    return ReflectUtils.createProxy(clazz, (proxy, method, args) -> null);
  }

  /**
   * clazz must be an interface, because Proxy rejects classes with IllegalArgumentException; the
   * proxy uses clazz's class loader.
   */
  public static <T> T createProxy(Class<T> clazz, InvocationHandler invocationHandler) {
    return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, invocationHandler);
  }

  public static String describeFields(final Object o) {
    return describeFields(o, false);
  }

  /**
   * Writes one "name=value;\n" entry per field and skips static final fields; a field count
   * holding 3 gives "count=3;\n". Values are read by name from o's runtime class upward, so with
   * withSuper a superclass field hidden by a same-named subclass field shows the subclass value.
   */
  public static String describeFields(final Object o, final boolean withSuper) {
    if (o == null) {
      return "null";
    }

    Field[] fields = getFields(o, withSuper);
    final StringBuilder result = new StringBuilder();

    for (final Field f : fields) {
      if (isStaticFinal(f)) {
        continue;
      }
      final Object value = readField(o, f.getName());
      result.append(f.getName())
              .append("=")
              .append(StringUtils.left(StringUtils.tryToString(value), 500))
              .append(";\n");
    }
    return result.toString();
  }

  public static Field[] getFields(final Object o, final boolean withSuper) {
    if (o == null) {
      return new Field[0];
    }

    return getFields(o.getClass(), withSuper);
  }

  /**
   * With withSuper, fields come from clazz first, then from each superclass, stopping before
   * Object; otherwise only clazz's own declared fields are returned.
   */
  private static Field[] getFields(final Class<?> clazz, final boolean withSuper) {
    final Field[] fields;
    if (withSuper) {
      final List<Field> allFields = new ArrayList<>();
      addAllFields(allFields, clazz);

      fields = ArrayUtils.toArray(allFields, Field.class);
    } else {
      fields = getDeclaredFields(clazz);
    }
    return fields;
  }

  private static void addAllFields(final Collection<Field> result, final Class<?> fromClass) {
    if (fromClass != Object.class && fromClass != null) {
      Collections.addAll(result, getDeclaredFields(fromClass));
      addAllFields(result, fromClass.getSuperclass());
    }
  }

  public static boolean isStaticFinal(final Member m) {
    final int mode = m.getModifiers();
    return Modifier.isStatic(mode) && Modifier.isFinal(mode);
  }
}
