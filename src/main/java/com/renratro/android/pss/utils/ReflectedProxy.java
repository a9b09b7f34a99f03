/*
 * Base for proxies that hold a TReflectedObject and reach its fields and methods by name through
 * ReflectionUtils. Proxies are built by the static wrap or create methods, which delegate to a
 * replaceable Factory; the default one calls the proxy's no-argument constructor, then wrap stores
 * the target and checks it. A proxy class marked through invalidateProxy fails that check, so
 * every later member access through it throws UnsupportedOperationException.
 */
package com.renratro.android.pss.utils;

import java.util.HashSet;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class ReflectedProxy<TReflectedObject> {
	private final static Logger logger = LoggerFactory.a(ReflectedProxy.class);
	protected TReflectedObject mReflectedObject;
	// The purpose of this stub is to enable us to create (and not only wrap) a reflected class(without actual
	// instance), the new method need to override this method and it would be called from
	// the factory's create()
	public TReflectedObject createReflectedObject(Object... args) throws Exception {
		// Reached from create whenever a subclass does not override this method; the default
		// Factory wraps this exception in another UnsupportedOperationException.
		throw new UnsupportedOperationException(String.format(
				"createReflectedObject is unimplemented for proxy class %s", mProxyClassName));
	}

	/**
	 * Shared by all proxy classes and keyed by proxy class name; it stays null until the first
	 * invalidateProxy call.
	 */
	protected static HashSet<String> mInvalidProxies;
	private String mProxyClassName;

	public void wrap(TReflectedObject reflectedObject) {
		mReflectedObject = reflectedObject;
		// The name comes from the runtime subclass, the same form invalidateProxy records, so the
		// lookup in verifyProxy matches it.
		mProxyClassName = this.getClass().getName();
		verifyProxy();
	}

	protected ReflectedProxy() {
		// explicitly protected to prohibit direct instantiation
	}

	public void verifyProxy() {
		// Only proxy classes invalidated by name fail here; a null set means none has been
		// invalidated yet.
		if (mInvalidProxies != null && mInvalidProxies.contains(mProxyClassName)) {
			logger.d(String.format("static initialization of relfcted proxy failed,Proxy Class Name: %s",
					mProxyClassName));
			throw new UnsupportedOperationException("static initialization of relfcted proxy failed");
		}
	}

	public synchronized static void invalidateProxy(Class<?> clazz, Exception e) {
		if (mInvalidProxies == null) {
			mInvalidProxies = new HashSet<String>();
		}
		mInvalidProxies.add(clazz.getName());
		logger.d(String.format("static initialzation of reflected proxy class failed,Proxy Class Name: %s", clazz.getName()));
	}

	/**
	 * A static lookup by class name needs no wrapped instance, so it skips verifyProxy.
	 */
	public static Object getStaticField(String className, String fieldName) {
		return ReflectionUtils.getField(className, fieldName);
	}

	protected Object getField(String fieldName) {
		verifyProxy();

		return ReflectionUtils.getField(mReflectedObject, fieldName);
	}

	protected void setField(String fieldName, Object value) {
		verifyProxy();

		ReflectionUtils.setField(mReflectedObject, fieldName, value);
	}

	protected Object invokeMethod(String methodName) {
		verifyProxy();

		return ReflectionUtils.invokeMethod(mReflectedObject, methodName);
	}

	protected Object invokeMethod(String methodName, Class<?>[] argumentTypes, Object... arguments) {
		verifyProxy();

		return ReflectionUtils.invokeMethod(mReflectedObject, methodName, argumentTypes, arguments);
	}

	public Class<?> getReflectedClass() {
		verifyProxy();

		return mReflectedObject.getClass();
	}

	public Object getReflectedObject() {
		verifyProxy();

		return mReflectedObject;
	}

	public static interface Factory
	{
		public <T extends ReflectedProxy<U>, U> T wrap(Class<T> proxyType, U reflectedObject);

		public <T extends ReflectedProxy<U>, U> T create(Class<T> proxyType, Object... args);
	}

	static private Factory mFactory = new Factory() {
		@Override
		public <T extends ReflectedProxy<U>, U> T wrap(Class<T> proxyType, U reflectedObject) {
			// A null target yields a null proxy rather than a wrapper around null.
			if (reflectedObject == null) {
				return null;
			}
			T proxy = null;
			try {
				// newInstance needs an accessible no-argument constructor; any failure, including
				// a constructor that throws, becomes UnsupportedOperationException.
				proxy = proxyType.newInstance();
			} catch (Exception e) {
				throw new UnsupportedOperationException("failed to create instance of type:" + proxyType.getName(), e);
			}

			proxy.wrap(reflectedObject);

			return proxy;
		}

		@Override
		public <T extends ReflectedProxy<U>, U> T create(Class<T> proxyType, Object... args) {

			T proxy;
			try {
				proxy = proxyType.newInstance();
				// The subclass builds the target from args and wrap then verifies it; an
				// invalidated proxy class throws here, and that exception is wrapped as well.
				U reflectedObject = proxy.createReflectedObject(args);
				proxy.wrap(reflectedObject);

			} catch (Exception e) {
				throw new UnsupportedOperationException("failed to create proxy class :" + proxyType.getName(), e);
			}

			return proxy;
		}
	};

	/**
	 * Replaces the factory used by all later static wrap and create calls.
	 */
	public static void setFactory(Factory factory) {
		mFactory = factory;
	}

	public static <T extends ReflectedProxy<U>, U> T wrap(Class<T> proxyType, U reflectedObject) {
		return mFactory.wrap(proxyType, reflectedObject);
	}

	public static <T extends ReflectedProxy<U>, U> T create(Class<T> proxyType, Object... args) {
		return mFactory.create(proxyType, args);
	}
}
