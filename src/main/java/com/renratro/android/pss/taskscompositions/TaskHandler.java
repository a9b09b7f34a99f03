package com.renratro.android.pss.taskscompositions;

import java.util.List;

/**
 * Handles a batch of tasks, such as reports or analytics events to send.
 */
public interface TaskHandler<T> {
    void handle(List<T> items) throws Exception;
}
