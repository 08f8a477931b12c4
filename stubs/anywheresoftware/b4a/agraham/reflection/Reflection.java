// Stand-in for agraham's Reflection library: fields and methods of a target object by name.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import anywheresoftware.b4a.BA;

public class Reflection {
	public Object Target;

	public Object GetActivityBA(BA ba) {
		return ba.sharedProcessBA.activityBA.get();
	}

	public Object GetField(String name) throws Exception {
		for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Target);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	public Object RunMethod2(String method, String arg, String type) throws Exception {
		Class<?> t = type(type);
		return run(method, new Object[] { convert(arg, t) }, new Class<?>[] { t });
	}

	public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
		Class<?>[] t = new Class<?>[types.length];
		for (int i = 0; i < t.length; i++)
			t[i] = type(types[i]);
		return run(method, args, t);
	}

	private Object run(String name, Object[] args, Class<?>[] types) throws Exception {
		Method m = null;
		for (Class<?> c = Target.getClass(); c != null && m == null; c = c.getSuperclass())
			try {
				m = c.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException e) {
			}
		if (m == null)
			m = Target.getClass().getMethod(name, types);
		m.setAccessible(true);
		return m.invoke(Target, args);
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		// Only java.lang.boolean maps to a primitive in this stub; other names such as
		// java.lang.int go to Class.forName and throw, whereas the Reflection library maps each
		// primitive name.
		return name.equals("java.lang.boolean") ? boolean.class : Class.forName(name);
	}

	private static Object convert(String s, Class<?> t) {
		return t == boolean.class ? (Object) Boolean.parseBoolean(s) : s;
	}
}
