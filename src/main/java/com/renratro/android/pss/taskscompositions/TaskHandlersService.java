package com.renratro.android.pss.taskscompositions;

import com.google.common.base.Function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factories of task handlers by key ("reports", "analytics", ...). A later registration of a key
 * replaces the earlier one.
 */
public class TaskHandlersService {
    private static final Map<String, Function<Void, TaskHandler<?>>> factories = new ConcurrentHashMap<>();

    public static void registerTaskHandler(String key, Function<Void, TaskHandler<?>> factory) {
        factories.put(key, factory);
    }

    /**
     * Returns a new handler, or null when nothing is registered for the key.
     */
    public static TaskHandler<?> createTaskHandlerByKey(String key) {
        Function<Void, TaskHandler<?>> factory = factories.get(key);
        return factory == null ? null : factory.apply(null);
    }
}
