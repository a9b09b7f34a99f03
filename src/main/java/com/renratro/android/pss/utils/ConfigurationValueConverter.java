/*
 * Converts configuration values between types. A value that already fits the output type is cast
 * directly; otherwise a static one-argument method is looked up by input and output class names.
 * The lookup table is built once by reflection over this class, so a new converter needs only a
 * static method with one parameter and the matching return type.
 */
package com.renratro.android.pss.utils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public final class ConfigurationValueConverter {
	public static HashSet<String> falseWords = new HashSet<String>();
	public static HashSet<String> trueWords = new HashSet<String>();

	private static final Map<String, Method> CONVERTERS = new HashMap<String, Method>();

	static {
		for (Method method : ConfigurationValueConverter.class.getDeclaredMethods()) {
			if (method.getParameterTypes().length == 1) {
				// The key is inputName_outputName, for example java.lang.String_java.lang.Integer
				// for stringToInteger; a primitive return gives a key such as
				// java.lang.String_long. Two methods with the same parameter and return types
				// would overwrite each other.
				CONVERTERS.put(method.getParameterTypes()[0].getName() + "_" + method.getReturnType().getName(),
						method);
			}
		}
		
		falseWords.addAll(Arrays.asList(new String[] {"0", "False", "false", "Off", "off", "Disable", "disable",
				"Disabled", "disabled" }));
		trueWords.addAll(Arrays.asList(new String[] {"1", "True", "true", "On", "on", "Enable", "enable", "Enabled",
				"enabled" }));		
	}

	private ConfigurationValueConverter() {
		// prevent instantiation
	}

	@SuppressWarnings("unchecked")
	public static <T> T convert(final Object value, final Class<T> outputType) {
		if (value == null){
			return null;
		}

		Class<?> inputType = value.getClass();

		// A value whose class already fits the output type, including a subclass, is returned
		// unchanged without a converter.
		if (outputType.isAssignableFrom(inputType)) {
			return outputType.cast(value);
		}

		String converterKey = inputType.getName() + "_" + outputType.getName();

		Method converter = CONVERTERS.get(converterKey);

		if (converter == null) {
			throw new UnsupportedOperationException(String.format(
					"Cannot convert \"%s\" from %s to %s. Requested converter does not exist.", value.toString(),
					inputType.getName(), outputType.getName()));
		}

		try {
			// Converters are static, so invoke ignores the receiver argument, and a primitive
			// result such as long comes back boxed.
			return (T) converter.invoke(outputType, value);
		} catch (Exception e) {
			throw new RuntimeException("Cannot convert from " + inputType.getName() + " to " + outputType.getName()
					+ ". Conversion failed with " + e.getMessage(), e);
		}
	}

	public static Boolean integerToBoolean(Integer value) {
		return (value.intValue() == 0 ? Boolean.FALSE : Boolean.TRUE);
	}

	public static Integer booleanToInteger(Boolean value) {
		return (value ? Integer.valueOf(1) : Integer.valueOf(0));
	}

	public static BigDecimal doubleToBigDecimal(Double value) {
		// The double constructor keeps the exact binary value, so 0.1 becomes
		// 0.1000000000000000055511151231257827021181583404541015625.
		return new BigDecimal(value.doubleValue());
	}

	public static Double bigDecimalToDouble(BigDecimal value) {
		return value.doubleValue();
	}

	public static String integerToString(Integer value) {
		return value.toString();
	}

	public static Integer stringToInteger(String value) {
		return Integer.valueOf(value);
	}

	public static long stringTolong(String value) {
		return Long.valueOf(value);
	}

	public static long LongTolong(Long value) {
		return value;
	}

	public static String booleanToString(Boolean value) {
		return value.toString();
	}

	public static Boolean stringToBoolean(String value) throws Exception {
		if (value != null) {
			// Input is lower-cased with Locale.ENGLISH, so "TRUE" and "Off" both match; null, or
			// any word outside both sets such as "yes", throws.
			if (falseWords.contains(value.toLowerCase(Locale.ENGLISH))) {
				return false;
			}

			if (trueWords.contains(value.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}

		throw new Exception(String.format("Cannot convert %s to boolean", value));
	}

	public static Long longToLong(long l) {
		return l;
	}

	public static long longToLong(Long l) {
		return l;
	}

	public static Long stringToLong(String s) {
		return Long.valueOf(s);
	}

	public static String longToString(Long value) {
		return String.valueOf(value);
	}

	public static Long integerToLong(Integer value) {
		return value.longValue();
	}

	public static Integer longToInteger(Long value) {
		// Narrowing keeps only the low 32 bits, so 4294967297L converts to 1.
		return value.intValue();
	}
}
