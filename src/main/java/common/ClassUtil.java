/*
 * Tests a class given by name against a type without initializing that class.
 */
package common;

/**
 * Class checks by name, for component names that may not be loadable.
 */
public abstract class ClassUtil {

    /**
     * True when the named class can be loaded and is the given type or a subtype of it.
     */
    public static boolean isSubclassOf(String className, Class<?> type) {
        if (className == null || type == null) {
            return false;
        }
        try {
            // Passing false loads the class without running its static initializers; a missing
            // class or a link failure counts as not a subclass.
            return type.isAssignableFrom(Class.forName(className, false, ClassUtil.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
