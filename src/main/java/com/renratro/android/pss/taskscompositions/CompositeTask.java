package com.renratro.android.pss.taskscompositions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a handler behind validators. The validators are checked in the order added; the first
 * that fails sends the tasks to its fallback handler, or drops them when it has none. Exceptions
 * of the handler go to the exception handler when one is set, else they are thrown on.
 */
public class CompositeTask<T> implements TaskHandler<T> {
    private final TaskHandler<T> mTaskHandler;
    private final List<Validator> mValidators = new ArrayList<>();
    private final List<TaskHandler<T>> mFallbacks = new ArrayList<>();
    private ExceptionTaskHandler<T> mExceptionTaskHandler;

    private CompositeTask(TaskHandler<T> taskHandler) {
        mTaskHandler = taskHandler;
    }

    public static <T> CompositeTask<T> create(TaskHandler<T> taskHandler) {
        return new CompositeTask<>(taskHandler);
    }

    public CompositeTask<T> validate(Validator validator) {
        return validate(validator, null);
    }

    public CompositeTask<T> validate(Validator validator, TaskHandler<T> fallback) {
        mValidators.add(validator);
        mFallbacks.add(fallback);
        return this;
    }

    public CompositeTask<T> onException(ExceptionTaskHandler<T> exceptionTaskHandler) {
        mExceptionTaskHandler = exceptionTaskHandler;
        return this;
    }

    @Override
    public void handle(List<T> items) throws Exception {
        for (int i = 0; i < mValidators.size(); i++) {
            if (!mValidators.get(i).validate()) {
                if (mFallbacks.get(i) != null) {
                    mFallbacks.get(i).handle(items);
                }
                return;
            }
        }

        try {
            mTaskHandler.handle(items);
        } catch (Exception e) {
            if (mExceptionTaskHandler == null) {
                throw e;
            }
            mExceptionTaskHandler.handle(items, e);
        }
    }
}
