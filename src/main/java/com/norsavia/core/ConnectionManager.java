/*
 * Hosts sessions over MessageChannels and exports local handlers. openSession wraps a channel in
 * an RpcConnection that shares this manager's cache and registry, then starts a thread whose
 * MessagePump feeds received data into it. onDisconnected closes that connection and forgets the
 * channel. register takes ids from a counter, binds an ExportedObject in the registry and caches
 * the handler.
 */
package com.norsavia.core;

import java.io.IOException;
import java.util.HashMap;

public class ConnectionManager implements Session, ChannelListener {
	//Public
	public ObjectRef resolveKey(EngineBuffer compositeKey) {
        return regi.refOf(compositeKey);
    }
    
    @Override
    public void onDisconnected(MessageChannel channel) {
        RpcConnection conn = sessions.get(channel);
        // Expects a channel opened through openSession, since conn is used without a null check.
        conn.closeAll();
        sessions.remove(channel);
        threads.remove(channel);
    }
    
    public Session openSession(MessageChannel channel) {
        RpcConnection conn = new RpcConnection(channel, cache, this, regi);
        sessions.put(channel, conn);

        MessagePump pump = new MessagePump(channel, conn);
        Thread thread = new Thread(pump);
        thread.start();

        threads.put(channel, thread);

        return conn;
    }
    
    public EngineBuffer register(EventHandler handler) {
        // Ids start at 1 and rise by one per call; allocateId is synchronized so concurrent
        // registrations get distinct ids.
        int id = allocateId();

        ObjectRef r = new ObjectRef(id, true);

        ExportedObject sh = new ExportedObject(this, id, handler);
        regi.bind(sh, r);
        // The cache has no parent, so this stores the handler with count 1, or raises the count of
        // an existing entry for the same ref.
        cache.put(r, handler);

        return sh;
    }
    
    public void shutdown() {
        cache.clear();
        regi.clear();

        // Close errors are ignored so every channel and its connection still get closed.
        for (MessageChannel chnl : threads.keySet()) {
            try { chnl.close(); }
            catch (IOException e) { }

            RpcConnection conn = sessions.get(chnl);
            conn.close();
        }

        // The maps are nulled, so openSession and onDisconnected cannot be used on this manager
        // after shutdown.
        threads = null;
        sessions = null;
    }
    
    public void unregister(EngineBuffer sh) {
        // Only the registry changes; the cached handler stays until evictKey is called with its
        // ref.
        regi.unbind(sh);
    }
    
    public void evictKey(ObjectRef r) {
        cache.remove(r);
    }

    //Objects
    private int nextId = 1;
    private final HandleRegistry regi = new HandleRegistry();
    private final CacheLayer cache = new CacheLayer();
    private HashMap<MessageChannel, Thread> threads = new HashMap<MessageChannel, Thread>();
    private HashMap<MessageChannel, RpcConnection> sessions = new HashMap<MessageChannel, RpcConnection>();
    
    //Static fields
    private static final String tag = ConnectionManager.class.getSimpleName();
    
    //Private
    private synchronized int allocateId() {
        return nextId++;
    }
    
    //Constructor
    public ConnectionManager(Marker ver) { }
}
