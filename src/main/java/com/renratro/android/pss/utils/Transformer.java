/*
 * Contract for turning one input value into an output value.
 */
package com.renratro.android.pss.utils;

public interface Transformer<TInput, TOutput> {
    TOutput transform(TInput input);
}
