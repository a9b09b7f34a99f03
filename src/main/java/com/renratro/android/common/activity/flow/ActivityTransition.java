/*
 * An empty public class; it declares no fields and no methods.
 */
package com.renratro.android.common.activity.flow;

public class ActivityTransition {
}
