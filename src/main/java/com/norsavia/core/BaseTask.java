/*
 * Base for background jobs: run() calls the subclass's execute() and drops its boolean result,
 * while the name and tag are only stored.
 */
package com.norsavia.core;

abstract class BaseTask implements Runnable {
    private final String taskName;
    private final String taskTag;

    BaseTask(String name, String tag) {
        this.taskName = name;
        this.taskTag = tag;
    }

    @Override
    public void run() {
        execute();
    }

    abstract boolean execute();
}
