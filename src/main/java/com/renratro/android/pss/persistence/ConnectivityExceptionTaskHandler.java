/*
 * Decides what happens to a failed batch of tasks based on the exception's type. Only a
 * RequestFailedException whose direct cause is a ConnectException or UnknownHostException sends
 * the whole list to the offline handler given at construction. Every other exception ends with the
 * tasks going no further here.
 */
package com.renratro.android.pss.persistence;

import com.renratro.android.pss.taskscompositions.ExceptionTaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * ExceptionTaskHandler that reroutes tasks to the offline TaskHandler if they fail
 * due to connectivity exceptions.
 **/
public class ConnectivityExceptionTaskHandler<T> implements ExceptionTaskHandler<T> {

    private final static Logger logger = LoggerFactory.a(ConnectivityExceptionTaskHandler.class);

    private TaskHandler<T> mTaskHandler;

    public ConnectivityExceptionTaskHandler(TaskHandler<T> offlineTaskHandler) {
        mTaskHandler = offlineTaskHandler;
    }

    @Override
    public void handle(List<T> taskList, Exception e) throws Exception {
        try {
            // Rethrowing lets the catch clauses below dispatch on the exception's runtime type; a
            // null e throws NullPointerException, which lands in the last clause.
            throw e;
        } catch (RequestFailedException ex) {
            Throwable cause = ex.getCause();
            // Only the immediate cause is checked, so a connectivity error nested deeper is not
            // rerouted.
            if (cause instanceof ConnectException || cause instanceof UnknownHostException) {
                logger.a("Error handling or persisting task. Pass payload to handler ["
                        + mTaskHandler.getClass().getName() + "]", cause);
                // Exceptions from the offline handler escape this method, because the later catch
                // clauses do not cover code inside a catch block.
                mTaskHandler.handle(taskList);
            } else {
                logger.d("Error handling or persisting task", ex);
            }
        } catch (NoContentHttpResponseException ex) {
            logger.a("HTTP response has no content");
        } catch (Exception ex) {
            logger.d("Error handling or persisting task", ex);
        }
    }

}
