package com.renratro.android.mts.registry;

import android.content.Context;

import com.renratro.android.mts.actions.ActionDispatcher;
import com.renratro.android.mts.battery.BatteryDatabase;
import com.renratro.android.mts.battery.BatteryLevelMonitor;
import com.renratro.android.mts.lastused.LastUsedStore;
import com.renratro.android.mts.receiver.ServerActionReceiver;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.security.event.AlarmScheduler;
import com.renratro.android.security.event.PersistentEventQueueMonitorService;

/**
 * Registry of services used throughout the application. Provides singletons for resources.
 */
public class ServiceRegistry
{
	private static ServiceRegistry	instance;
	protected Context				context;
	private int						sessionCode			= 0x0;
	private String					sessionName;

	private LastUsedStore			dataStore;
	private BatteryDatabase			batteryDatabase;

	private ListenerGroup			taskRunner			= new ListenerGroup();

	private final ServerActionReceiver			receiverRegistry	= new ServerActionReceiver();
	private ActionDispatcher		batteryUsageManager;
	private BatteryLevelMonitor		batteryLevelMonitor;

	private ServiceRegistry()
	{
		// empty
	}

	/**
	 * Returns the registry, creating and initializing it on first use.
	 * 
	 * @param c
	 *        context used to initialize the registry
	 * @return the registry singleton
	 */
	public static ServiceRegistry getInstance(Context c)
	{
		// Only the first caller's context is kept. Later calls ignore their argument.
		if (instance == null)
		{
			instance = new ServiceRegistry();
			// The instance is assigned before initialize runs. BatteryLevelMonitor.getInstance
			// calls back into getInstance, and this order makes that call return this object
			// instead of creating another.
			instance.initialize(c);
		}
		return instance;
	}

	/**
	 * Stores the context, gets the battery level monitor and schedules the event queue monitor service.
	 * 
	 * @param c
	 */
	public void initialize(Context c)
	{
		context = c;

		batteryLevelMonitor = BatteryLevelMonitor.getInstance(context);

		// The event queue monitor service is scheduled every time initialize is called.
		AlarmScheduler.scheduleService(PersistentEventQueueMonitorService.class, context, false);
	}

	/**
	 * @return the context this registry was initialized with
	 */
	public Context loadLastUsedMap()
	{
		return context;
	}

	/**
	 * Sets the session name and code.
	 * 
	 * @param sessionName
	 */
	public void setSession(String sessionName, int code)
	{
		this.sessionName = sessionName;
		this.sessionCode = code;
	}

	/**
	 * @return LastUsedStore
	 */
	public synchronized LastUsedStore queryLastUsed()
	{
		// Lazily created under the registry lock, so all callers share one store.
		if (dataStore == null)
		{
			dataStore = new LastUsedStore(context);
		}
		return dataStore;
	}

	/**
	 * @return BatteryDatabase
	 */
	public synchronized BatteryDatabase getBatteryDatabase()
	{
		if (batteryDatabase == null)
		{
			// One database object per registry, opened on first request.
			batteryDatabase = new BatteryDatabase(context);
		}
		return batteryDatabase;
	}

	/**
	 * @return taskRunner
	 */
	public ListenerGroup getTaskRunner()
	{
		return taskRunner;
	}

	/**
	 * @return receiverRegistry
	 */
	public ServerActionReceiver getReceiverRegistry()
	{
		return receiverRegistry;
	}

	/**
	 * @return current action of the receiver
	 */
	public String getReceiverName()
	{
		return getReceiverRegistry().getCurrentAction();
	}

	public void setReceiverName(String tonextScanEvent)
	{
		getReceiverRegistry().setCurrentAction(tonextScanEvent);

	}

	/**
	 * @return batteryUsageManager
	 */
	public ActionDispatcher getBatteryUsageManager()
	{
		// The first call builds the dispatcher on the shared receiver and adds it to the task
		// runner once. Later calls return the same dispatcher.
		if (batteryUsageManager == null)
		{
			ServerActionReceiver r = getReceiverRegistry();
			batteryUsageManager = new ActionDispatcher(r, context);

			ListenerGroup taskRunner = getTaskRunner();
			taskRunner.addListener(batteryUsageManager);
		}
		return batteryUsageManager;
	}

}
