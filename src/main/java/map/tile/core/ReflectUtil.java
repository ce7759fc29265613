/*
 * Each method forwards to the ReflectUtils method of the same role, so lookup and failure
 * behaviour are ReflectUtils'. invoke and invokeMethod are identical. getStaticInt and
 * invokeStatic pass checked exceptions through to the caller.
 */
package map.tile.core;

/**
 * The reflection helpers as the cell collector and map-lite location name them; each is the
 * ReflectUtils member of the same role.
 */
public final class ReflectUtil {

    public static int getStaticInt(String className, String name) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return ReflectUtils.getStaticInt(className, name);
    }

    public static Object invoke(Object object, String name, Object... args) {
        return ReflectUtils.invokeInstanceMethod(object, name, args);
    }

    public static int invokeInt(Object object, String name, Object... args) {
        return ReflectUtils.invokeIntMethod(object, name, args);
    }

    public static Object invokeStatic(String className, String name, Object[] args, Class<?>[] types) throws Exception {
        return ReflectUtils.invokeStaticMethod(className, name, args, types);
    }

    public static Object invokeMethod(Object object, String name, Object... args) {
        return ReflectUtils.invokeInstanceMethod(object, name, args);
    }
}
