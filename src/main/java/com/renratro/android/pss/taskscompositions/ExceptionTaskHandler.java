package com.renratro.android.pss.taskscompositions;

import java.util.List;

/**
 * Receives the tasks whose handler threw, together with the exception.
 */
public interface ExceptionTaskHandler<T> {
    void handle(List<T> items, Exception e) throws Exception;
}
