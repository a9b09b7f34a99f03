package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that native code reaches by name, so its name must be kept.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotObfuscated {
}
