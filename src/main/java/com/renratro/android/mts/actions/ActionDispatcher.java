package com.renratro.android.mts.actions;

import android.content.Context;

import com.renratro.android.mts.receiver.ServerActionReceiver;
import com.renratro.android.mts.util.ProgressListener;

import java.util.LinkedList;
import java.util.Queue;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Queues action requests and performs them one at a time.
 * 
 */
public class ActionDispatcher implements ProgressListener {
	private static final Logger logger = LoggerFactory
			.getLogger(ActionDispatcher.class);

	/**
	 * 0 means idle, so a request of type 0 runs but leaves the dispatcher looking idle.
	 */
	private int currentAction = 0;
	private Queue<ActionRequest> pendingActions = new LinkedList<ActionRequest>();
	private final ServerActionReceiver receiver;
	private final Context context;
	
	public ActionDispatcher(ServerActionReceiver receiver, Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	/**
	 * Perform specified action if there is no current one. Otherwise the action is queued unless
	 * it is a duplicate and duplicates are not allowed. A "finish" request removes the matching
	 * action from the queue.
	 * @param request
	 */
	public void handleAction(ActionRequest request) {
		logger.b("received action: " + request.getActionType() + "; current action: "
				+ currentAction);

		// Check if new action is a "finish" message
		if (request.isFinish()) {
			// If the current action has been finished, then call
			// finishAction()
			if (currentAction == request.getActionType()) {
				// This does not clear currentAction or start the next request; only
				// refresh does that. The following remove drops the first queued request
				// with the same type.
				finishAction(request);
			}

			// Also remove this request from the pending queue
			pendingActions.remove(request);
		} else {
			// When idle, the action runs synchronously on the caller's thread. It becomes current
			// before performAction, so nested handleAction calls see the dispatcher busy.
			if (currentAction == 0) {
				currentAction = request.getActionType();
				logger.b("perform action: " + request.getActionType()
						+ "; current action: " + currentAction);
				performAction(request);
			} else {
				queueOrIgnore(request);
			}
		}
	}
	
	/**
	 * Queue action only if it is not duplicate or duplicates are allowed. If duplicate action is
	 * ignored log the message.
	 * @param request {@link ActionRequest} to queue or ignore.
	 */
	private void queueOrIgnore(ActionRequest request) {
		// Example: while type 1 runs, a second type-1 request with allowDuplicate false is
		// dropped; with true it queues behind.
		if(!isDuplicate(request) || request.isAllowDuplicate()) {
			enqueue(request);
		} else {
			logger.b("duplicate action received; current action: "
					+ currentAction);
		}
	}
	
	/**
	 * Checks if specified action is duplicate. Two actions are duplicate if first one is already
	 * queue or performing second one. To be duplicate actions should have same action type.
	 * @param request {@link ActionRequest} to check for duplicate
	 * @return True if specified action duplicate, otherwise returns false
	 */
	public boolean isDuplicate(ActionRequest request) {
		int actionType = request.getActionType();
		// Duplicate means the same type is already queued or running; the other fields are
		// ignored.
		return isQueued(request) || (currentAction == actionType);
	}

	/**
	 * Checks if equal action is already pending in queue
	 * @param request {@link ActionRequest} to check for exists.
	 * @return True if equal action found, otherwise returns false
	 */
	private boolean isQueued(ActionRequest request) {
		return pendingActions.contains(request);
	}

	/**
	 * Adds specified action to the action queue
	 * @param request {@link ActionRequest} to add to queue.
	 */
	private void enqueue(ActionRequest request) {
		logger.b("adding to queue action: " + request.getActionType()
				+ "; current action: " + currentAction);
		pendingActions.add(request);
	}
	
	
	/**
	 * Dispatches the next pending action in the queue, if any.
	 */
	public void refresh() {
		// This is reset before polling, so the dispatcher stays idle when the queue is empty.
		currentAction = 0;
		logger.b("onActionFinished");
		// Process the next pending action, if any
		ActionRequest nextRequest = pendingActions.poll();
		if (nextRequest != null) {
			logger.b("perform action: " + nextRequest.getActionType()
					+ "; current action: " + currentAction);
			// The next request becomes current before it runs, for the same reason as in
			// handleAction.
			currentAction = nextRequest.getActionType();
			logger.b("perform action: " + nextRequest.getActionType()
					+ "; current action: " + currentAction);
			performAction(nextRequest);
		}		
	}

	/**
	 * Returns true when no action is running, so a new one can start.
	 * @return True is current action not set, otherwise returns false
	 */
	public boolean isActive() {
		return (currentAction == 0);
	}

	/**
	 * Cancels current action.
	 */
	public void cancelCurrent() {
		// This is sent as a finish request for the current type, so it only calls finishAction and
		// removes one queued request of that type. currentAction stays set.
		ActionRequest request = new ActionRequest(currentAction, false, true, null,	null);
		handleAction(request);
	}
	
	/**
	 * Called when a "finish" request arrives for the current action.
	 *
	 * @param action The request for the action to be finished.
	 */
	public void finishAction(ActionRequest action) {
		// Only reads the type; no dispatcher state changes here.
		action.getActionType();
	}

	/**
	 * Executes the work method of the receiver that matches the request's action type.
	 *
	 * @param action The request for the action to be performed.
	 */
	public void performAction(ActionRequest action) {
		// Handled types are 1 and 3 to 8. Any other type does nothing, yet stays current until
		// refresh. Type 1 passes primary and secondary; the rest pass path and primary.
		switch (action.getActionType()) {
		case 1:
			receiver.scanHealth(context, action.getPrimary(), action.getSecondary());
			break;
		case 3:
			receiver.stopApplication(context, action.getPath(), action.getPrimary());
			break;
		case 4:
			receiver.uninstallApplication(context, action.getPath(), action.getPrimary());
			break;
		case 5:
			receiver.deleteFiles(context, action.getPath(), action.getPrimary());
			break;
		case 6:
			receiver.checkFiles(context, action.getPath(), action.getPrimary());
			break;
		case 7:
			receiver.backup(context, action.getPath(), action.getPrimary());
			break;
		case 8:
			receiver.restore(context, action.getPath(), action.getPrimary());
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onProgressWithData(int progress, Object data) {
	}

	/**
	 * Progress callbacks are ignored and this listener reports itself as not cancellable.
	 */
	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public void onComplete() {
	}
}
