/*
 * Puts the program's static state back to its first values before each test's application starts.
 * The first call searches the Java sources under src/main/java and stubs for files whose text
 * declares static state. It loads those classes without initialising them and keeps them, with
 * their nested classes, for the life of the JVM. Every call then resets only the classes whose
 * initialiser has already run. Non-final statics take the value found in a newly initialised copy
 * of the class, and final collections and maps are refilled from that copy. A final field holding
 * an instance of its own class gets the fields of a new instance.
 */
package com.prisario.gallery.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The application that Robolectric makes for every test (it takes "Test" + the manifest's
 * application class when there is one): each test starts as a fresh process would. Robolectric
 * runs the tests of one JVM in one class loader, so the program's static state (singletons holding
 * the previous test's application, settings and databases, the unlocked flag, click times) would
 * carry over; it is put back to its first values before MyApplication starts.
 */
public class TestMyApplication extends MyApplication {

    /** Source files that declare static state: non-final static fields or static final objects. */
    private static final Pattern STATE = Pattern.compile(
            "static\\s+(volatile\\s+)?(?!final\\b)[\\w.<>\\[\\], ?]+\\s+\\w+\\s*(=(?!=)|;)|static\\s+final\\s+[\\w.<>\\[\\], ?]+\\s+\\w+\\s*=\\s*new\\b");

    /**
     * Built on the first onCreate and reused by every later test; it lasts because all tests share
     * one class loader.
     */
    private static List<Class<?>> stateful;

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so MyApplication's startup reads first values and not the
        // previous test's.
        freshProcess();
        super.onCreate();
    }

    private static void freshProcess() {
        ClassLoader loader = TestMyApplication.class.getClassLoader();
        if (stateful == null) {
            stateful = new ArrayList<>();
            for (String root : new String[]{"src/main/java", "stubs"}) {
                for (String name : sourceClasses(Paths.get(root))) {
                    try {
                        // Loaded with initialize false, so listing a class never runs its static
                        // initialiser. A class that fails to load is skipped.
                        addWithNested(Class.forName(name, false, loader), stateful);
                    } catch (Throwable ignored) {
                        // Not in the build (the compile list leaves it out).
                    }
                }
            }
        }
        for (Class<?> type : stateful) {
            // A class that is not initialised yet still has its first values and sets them itself
            // when first used, so it needs no reset.
            if (initialized(type)) {
                reset(type, loader);
            }
        }
    }

    private static List<String> sourceClasses(Path root) {
        List<String> names = new ArrayList<>();
        // A root that is not a directory adds no names.
        if (!Files.isDirectory(root)) {
            return names;
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".java")).forEach(p -> {
                try {
                    // The whole file is tested against STATE. It matches static followed by a
                    // non-final type and name that end in = (not ==) or ;, or static final with an
                    // initialiser starting with new. A file that cannot be read is skipped.
                    if (STATE.matcher(new String(Files.readAllBytes(p))).find()) {
                        String relative = root.relativize(p).toString();
                        // Cuts the five characters of .java and turns separators into dots, so
                        // a/b/C.java under the root becomes a.b.C.
                        names.add(relative.substring(0, relative.length() - 5).replace(File.separatorChar, '.'));
                    }
                } catch (IOException ignored) {
                }
            });
        } catch (IOException ignored) {
        }
        return names;
    }

    private static void addWithNested(Class<?> type, List<Class<?>> out) {
        out.add(type);
        // Nested classes share their outer class's source file, so that file's match brings them
        // in too, at every depth.
        for (Class<?> nested : type.getDeclaredClasses()) {
            addWithNested(nested, out);
        }
    }

    /** Whether the class's static initialiser has run (else its statics are still the first ones). */
    private static boolean initialized(Class<?> type) {
        try {
            // Reads the JDK's internal Unsafe instance by reflection. shouldBeInitialized is true
            // while the class's initialiser has not run, so the result is its negation.
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return !(Boolean) unsafe.getClass().getMethod("shouldBeInitialized", Class.class).invoke(unsafe, type);
        } catch (Exception e) {
            // When Unsafe cannot be reached, the class counts as initialised and is reset anyway.
            return true;
        }
    }

    private static void reset(Class<?> type, ClassLoader loader) {
        Class<?> pristine = null;
        boolean loaded = false;
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Instance fields, compiler-generated statics and every static of an enum are left
            // alone.
            if (!Modifier.isStatic(modifiers) || field.isSynthetic() || type.isEnum()) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (!Modifier.isFinal(modifiers)) {
                    if (!loaded) {
                        // The pristine copy is made at most once per class, and only when a field
                        // needs it. It may be null, and then firstValue falls back to defaults.
                        pristine = pristineCopy(type, loader);
                        loaded = true;
                    }
                    // Non-final statics, such as lazy singletons, flags and caches, are set
                    // straight to the first value.
                    field.set(null, firstValue(field, pristine));
                    continue;
                }
                Object value = field.get(null);
                if (value instanceof Collection || value instanceof Map) {
                    // Emptied, then given back what the class's initialiser put in (tables such as
                    // the subtitle parsers by extension).
                    if (!loaded) {
                        pristine = pristineCopy(type, loader);
                        loaded = true;
                    }
                    Object first = firstValue(field, pristine);
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                        // Skipped when firstValue returns this very collection, which the clear
                        // above has just emptied.
                        if (first instanceof Collection && first != value) {
                            ((Collection<Object>) value).addAll((Collection<?>) first);
                        }
                    } else {
                        ((Map<?, ?>) value).clear();
                        if (first instanceof Map && first != value) {
                            ((Map<Object, Object>) value).putAll((Map<?, ?>) first);
                        }
                    }
                } else if (value != null && value.getClass() == type) {
                    copyFresh(value);
                }
            } catch (Throwable ignored) {
                // Left as it is.
            }
        }
    }

    /** The field's value right after class initialisation; lazy singletons and caches are null. */
    private static Object firstValue(Field field, Class<?> pristine) throws Exception {
        if (pristine != null) {
            try {
                Field first = pristine.getDeclaredField(field.getName());
                first.setAccessible(true);
                Object value = first.get(null);
                // The copy's value is used only when it can stand in for the running class's
                // value. That means null, a primitive, a String, or an object of the field's type
                // whose class came from a loader other than the isolated one. An object the copy
                // created of its own class fails this test and leads to the default.
                if (value == null || field.getType().isPrimitive() || value instanceof String
                        || field.getType().isInstance(value) && value.getClass().getClassLoader() != pristine.getClassLoader()) {
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }
        // Without a usable value from the copy, references get null and primitives get zero or
        // false, boxed as the field's own type.
        Class<?> t = field.getType();
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return (char) 0;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        if (t == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /** The class defined again from its bytes and initialised alone, to read its first values. */
    private static Class<?> pristineCopy(Class<?> type, ClassLoader loader) {
        // The bytes come from the loader that loaded the running class, so the copy runs the same
        // code.
        String resource = type.getName().replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            byte[] code = bytes.toByteArray();
            // The child loader defines only this one class from the bytes and passes every other
            // name to the parent. This way the copy's fields refer to the same types as the
            // running program, which the isInstance check in firstValue relies on.
            ClassLoader isolated = new ClassLoader(loader) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    if (name.equals(type.getName())) {
                        // Takes the per-name lock and checks findLoadedClass first, so a second
                        // request returns the class already defined instead of defining it twice.
                        synchronized (getClassLoadingLock(name)) {
                            Class<?> c = findLoadedClass(name);
                            return c != null ? c : defineClass(name, code, 0, code.length);
                        }
                    }
                    return super.loadClass(name, resolve);
                }
            };
            // initialize true runs the copy's static initialiser, which fills the fields that
            // firstValue reads. Any failure gives null.
            return Class.forName(type.getName(), true, isolated);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Gives an object kept in a static final field the state of a newly made one. */
    private static void copyFresh(Object target) throws Exception {
        // Needs a no-argument constructor; without one this throws, and reset leaves the object as
        // it is.
        Constructor<?> constructor = target.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        // Walks up the superclasses to Object, so inherited instance fields are copied as well.
        // Static fields are skipped.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(target, field.get(fresh));
                }
            }
        }
    }
}
