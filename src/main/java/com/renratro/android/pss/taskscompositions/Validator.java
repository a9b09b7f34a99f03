package com.renratro.android.pss.taskscompositions;

/**
 * A condition checked before tasks are handled.
 */
public interface Validator {
    boolean validate();
}
