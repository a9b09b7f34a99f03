/*
 * Wraps the platform UserHandle through the reflected proxy base. The static block reads USER_ALL,
 * instances are built from one int, and instance and static helpers call platform methods by name
 * through reflection.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.UserHandle;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

public class UserHandleReflected extends ReflectedProxy<UserHandle> {
	
	public static int USER_ALL;
	
	private static final String USER_HANDLE_CLASS_NAME = "android.os.UserHandle";
	
	static {
		try {
			// If this read throws, USER_ALL keeps its default of 0 and the class is marked
			// invalid.
			USER_ALL = (Integer) getStaticField(USER_HANDLE_CLASS_NAME, "USER_ALL");
		} catch (Exception e) {
			ReflectedProxy.invalidateProxy(UserHandleReflected.class, e);
		}
	}

	@Override
	public UserHandle createReflectedObject(Object... refs) throws Exception {
		// refs must hold exactly one value that fits the single int constructor parameter.
		return (UserHandle) ReflectionUtils.newInstance(USER_HANDLE_CLASS_NAME, new Class<?>[] { int.class }, refs);
	}

	public int getIdentifier() {
		return (Integer) invokeMethod("getIdentifier");
	}
	
	public static int getUserId(int identifier) {
		// Both static helpers pass an explicit int parameter type, so the boxed argument matches
		// the primitive signature.
		return (Integer) ReflectionUtils.invokeMethod(USER_HANDLE_CLASS_NAME, "getUserId", new Class<?>[] { int.class }, new Object[] { identifier });
	}
	
	public static int getAppId(int uid) {
		return (Integer) ReflectionUtils.invokeMethod(USER_HANDLE_CLASS_NAME, "getAppId", new Class<?>[] { int.class }, new Object[] { uid });
	}
	
}
