/*
 * Reflection helpers that call declared methods by name, on instances or statically, and read
 * public static fields; the instance and int variants go through invokeMethod and turn failures
 * into null.
 */
package map.tile.core;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
	public static Object invokeMethod(Object object, Class<?> c, String name, Object... pads) throws NoSuchMethodException {
		@SuppressWarnings("rawtypes")
		Class[] paramTypes = new Class[pads.length];// 不定参数
		// Types come from each argument's runtime class, with Integer, Boolean and Double mapped
		// to primitives, so arguments (3, true) look up f(int, boolean); other wrappers stay
		// boxed, and a null argument throws at getClass.
		for (int i = 0, length = pads.length; i < length; ++i) {
			paramTypes[i] = pads[i].getClass();
			if (paramTypes[i] == Integer.class)// 基础类型与声明有差异的特例
				paramTypes[i] = int.class;
			if (paramTypes[i] == Boolean.class)
				paramTypes[i] = boolean.class;
			if (paramTypes[i] == Double.class)
				paramTypes[i] = double.class;
		}
		// getDeclaredMethod searches c alone, so through invokeInstanceMethod a method declared
		// only in a superclass is not found and null comes back.
		Method method = c.getDeclaredMethod(name, paramTypes);// 声明方法
		if (!method.isAccessible())
			method.setAccessible(true);
		Object object2 = null;
		// Any failure while invoking is swallowed and null returned; only an
		// InvocationTargetException's cause is logged.
		try {
			object2 = method.invoke(object, pads);
		} catch (Throwable e) {
			try {
				if (e instanceof InvocationTargetException)
					ErrorLogger4.logException(((InvocationTargetException) e).getTargetException(), "Reflect",
							"invokeMethod " + name);
			} catch (Throwable ex) {
			}
		}
		return object2;
	}

	public static Object invokeInstanceMethod(Object object, String name, Object... pads) {
		try {
			return invokeMethod(object, object.getClass(), name, pads);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Object getStaticField(String className, String name) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
		Class<?> clsModuleHomeModel = Class.forName(className);
		// getField finds public fields only, inherited ones included.
		Field fldEXTRA_MODULE_DATA = clsModuleHomeModel.getField(name);
		fldEXTRA_MODULE_DATA.setAccessible(true);
		return fldEXTRA_MODULE_DATA.get(clsModuleHomeModel);
	}

	public static Object invokeStaticMethod(String className, String name, Object[] pads, Class<?>[] reqTypes) throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> c = Class.forName(className);// 当前类
		Method method = c.getDeclaredMethod(name, reqTypes);// 声明方法
		if (!method.isAccessible())
			method.setAccessible(true);
		return method.invoke(null, pads);
	}

	public static int getStaticInt(String className, String name) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
		return (Integer) getStaticField(className, name);
	}

	public static int invokeIntMethod(Object object, String methodName, Object... args) {
		// A failed call returns null, which throws NullPointerException when unboxed to int.
		return (Integer) invokeInstanceMethod(object, methodName, args);
	}
}
