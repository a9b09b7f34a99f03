/*
 * Runs a copy of the given scan tasks in order and folds their codes into one. The result is 1
 * when every task returns 1, or when the list is empty, and 0 if any task returns 0. The first
 * other code is returned at once, and the remaining tasks do not run.
 */
package com.norsavia.core;

import com.norsavia.internal.ExtendedUpdateEventListener;
import com.norsavia.updater.UpdateEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Subtasks queue
 *
 */
public final class ListChain implements ResultCallback {

    private final ExtendedUpdateEventListener extListener;
    private final List<BaseScanTask> steps;

    public ListChain(List<BaseScanTask> subTaskList, UpdateEventListener updateEventListener) {
        this.steps = new ArrayList<BaseScanTask>(subTaskList);

        // Only an ExtendedUpdateEventListener gets per-task reports; any other listener, or null,
        // is ignored.
        if(updateEventListener instanceof ExtendedUpdateEventListener){
            extListener = (ExtendedUpdateEventListener) updateEventListener;
        } else {
            extListener = null;
        }
    }

    @Override
    public int evaluate(ToggleSource instance) {
        int result_code = 1;

        for(BaseScanTask subtask: steps){
            int step_code = subtask.evaluate(instance);

            if(extListener != null){
                // Each task is reported before its code is checked, so a failing task is still
                // reported.
                extListener.onComponentApplied(subtask.getTargetNames(), step_code);
            }

            // break on error
            if(step_code != 0 && step_code != 1){
                return step_code;
            }
            // any step returning 0 makes the chain return 0
            if(step_code == 0){
                result_code = 0;
            }
        }
        return result_code;
    }
}
