/*
 * Runs one end of an RPC link over a MessageChannel. Outgoing lookups and calls get ids from one
 * counter, are registered in pendingWaits or pendingCalls, and block on a monitor until receive
 * routes the matching reply. receive reads a little-endian PacketHeader and switches on its type:
 * 0 is an incoming request, 1 a reply and 2 a failure reply. Requests to object 0 create a service
 * by class name or release a ref; other requests go to the EventHandler registered for their
 * target.
 */
package com.norsavia.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class RpcConnection implements Session {
  private MessageChannel transport = null;

  /**
   * Starts at 1, so no registered request uses id 0, which marks a one-way send that handleInvoke
   * leaves unanswered.
   */
  private int callCounter = 0x0001;
  /**
   * Object ids for services made by createService, guarded by requestIdLock rather than this.
   */
  private int requestCounter = 0x0001;
  private final Object requestIdLock = new Object();
  /**
   * Maps a lookup id to the monitor its thread waits on.
   */
  private HashMap<Integer, Object> pendingWaits = new HashMap<Integer, Object>();
  /**
   * Maps a call id to the call blocked in sendAndWait.
   */
  private HashMap<Integer, EngineCall> pendingCalls = new HashMap<Integer, EngineCall>();

  /**
   * Result passed from completeReply to the waiting lookup; lookup is synchronized, so only one
   * lookup uses it at a time.
   */
  private RemoteProxy pendingResult;
  private ArgSerializer serializer = new ArgSerializer(this);

  private CacheLayer services;
  private FallbackResolver refResolver;
  private ConnectionManager refTable;


  public RpcConnection(MessageChannel transport,
                       CacheLayer parentServices,
                       ConnectionManager clientTable,
                       HandleRegistry serverTable) {
    this.transport = transport;
    this.services = new CacheLayer(parentServices);
    this.refResolver = new FallbackResolver(serverTable);
    this.refTable = clientTable;
  }

  private int nextRequestId() {
    synchronized (requestIdLock) {
      return requestCounter++;
    }
  }

  private void routeReply(ByteBuffer buffer, PacketHeader head) {
    // An id registered by lookup completes that lookup; any other id goes to the call map.
    if (pendingWaits.get(head.id) != null) {
      completeReply(buffer, head);
    } else {
      completeCall(buffer, head);
    }
  }

  private void handleControl(ByteBuffer buffer, PacketHeader head) {
    try {
      MessageReader reader = new MessageReader(buffer);
      int action = reader.readInt();

      // Action 0 creates a service and action 1 releases a ref; other actions and unreadable
      // bodies are dropped.
      switch (action) {
        case 0:
          String typeName = reader.readString();
          createService(typeName, head);
          break;
        case 1:
          ObjectRef ref = reader.readObject();
          releaseRef(ref);
          break;
      }
    } catch (WrongCastException e) {
      e.printStackTrace();
    }
  }

  private void completeReply(ByteBuffer buffer, PacketHeader head) {
    Object notifier;
    synchronized (pendingWaits) {
      notifier = pendingWaits.get(head.id);
    }

    // The result is stored before notify, and notify sits in finally, so a body that is not a ref
    // still wakes the lookup, which then returns null.
    if (notifier != null) {
      pendingResult = null;

      try {
        MessageReader reader = new MessageReader(buffer);
        ObjectRef r = reader.readObject();
        pendingResult = new RemoteProxy(this, r);

        pendingWaits.remove(head.id);
      } catch (WrongCastException e) {
        e.printStackTrace();
      } finally {
        synchronized (notifier) {
          notifier.notify();
        }
      }
    }
  }

  private void releaseRef(ObjectRef ref) {
    this.services.release(ref);
    this.refResolver.remove(ref);
  }

  private void completeRelease(ByteBuffer buffer, PacketHeader head) {
    Object signal = pendingWaits.get(head.id);

    // A failure reply to a lookup leaves pendingResult null whatever the body holds.
    if (signal != null) {
        pendingResult = null;

        try {
          MessageReader reader = new MessageReader(buffer);
          if (reader.readInt() == 1) {
            pendingResult = null;
          }

          pendingWaits.remove(head.id);
        } catch (WrongCastException e) {
          e.printStackTrace();
        } finally {
          synchronized (signal) {
            signal.notify();
          }
        }
    }
  }

  private void handleInvoke(ByteBuffer buffer, PacketHeader head) {
    // The header's size and enabled fields carry the target id and local flag, as PendingCall
    // builds them; an unknown target gets an error reply with code 0.
    EventHandler service = this.services.get(new ObjectRef(head.size, head.enabled));
    if (service == null) {
      sendError(head, 0);
    } else {
      MessageWriter writer = new MessageWriter(this);
      service.onEvent(new MessageReader(buffer), writer);

      // Id 0 is a one-way send; otherwise the reply echoes the id and target with type 1.
      if (head.id != 0) {
        writer.setHeader(new PacketHeader(head.id, 1, head.size, head.enabled));
        byte[] packet = writer.toBytes();
        transport.send(packet);
      }
    }
  }

  private void completeCall(ByteBuffer buffer, PacketHeader head) {
    EngineCall call;
    synchronized (pendingCalls) {
      call = pendingCalls.get(head.id);
    }

    if (call != null) {
      // sendAndWait holds the call's monitor until its wait releases it, so setReply and notify
      // cannot run before the caller waits.
      synchronized (call) {
        synchronized (pendingCalls) {
          pendingCalls.remove(head.id);
        }
        call.setReply(buffer);
        call.notify();
      }
    }
  }

  private void dispatch(ByteBuffer buffer, PacketHeader head) {
    if (head.size == 0) {
      handleControl(buffer, head);
    } else {
      handleInvoke(buffer, head);
    }
  }

  private void routeRelease(ByteBuffer buffer, PacketHeader head) {
    // Failure reply: a lookup gets null, and a call gets its buffer marked as failed.
    if (pendingWaits.get(head.id) != null) {
      completeRelease(buffer, head);
    } else {
      completeCallAsync(buffer, head);
    }
  }

  synchronized private int nextCallId() {
    return callCounter++;
  }

  private void completeCallAsync(ByteBuffer buffer, PacketHeader head) {
    EngineCall call;
    synchronized (pendingCalls) {
      call = pendingCalls.get(head.id);
    }

    if (call != null) {
      synchronized (pendingCalls) {
        pendingCalls.remove(head.id);
      }
      call.setReply(buffer);
      call.markFailed();
      synchronized (call) {
        call.notify();
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      close();
    } finally {
      super.finalize();
    }
  }


  public ObjectRef toRef(EngineBuffer engineBuffer) {
    return this.refResolver.refOf(engineBuffer);
  }


  public void closeAll() {
    this.close();
  }


  /**
   * Sends control action 0 with the class name to object 0 and blocks until the peer's
   * createService answers or close wakes it. Returns null on failure or interruption.
   */
  synchronized public EngineBuffer lookup(String name) {
    RemoteProxy ref = null;
    int id = nextCallId();

    MessageWriter writer = new MessageWriter(this);
    PacketHeader head = new PacketHeader(id, 0, 0, false);

    Object signal = new Object();
    // Holding the signal from before registering until wait keeps the reply's notify from being
    // missed.
    synchronized (signal) {
      try {
        writer.setHeader(head);
        writer.addInt(0);
        writer.addString(name);

        byte[] packet = writer.toBytes();
        synchronized (pendingWaits) {
          pendingWaits.put(id, signal);
          transport.send(packet);
        }

        signal.wait();
        ref = pendingResult;
        if (ref != null) {
          // Binding the proxy to its ref lets toRef encode it when it is passed back as an
          // argument.
          this.refResolver.bind(ref, ref.getRef());
        }
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }

    return ref;
  }


  public AbstractCall newCall(ObjectRef ref) {
    return new PendingCall(this, ref, transport, nextCallId());
  }


  public void close() {
    // A null services field marks the connection closed, so repeated calls do nothing; woken calls
    // find no reply and return null.
    if (services != null) {
      for (Map.Entry<Integer, Object> entry : pendingWaits.entrySet()) {
        synchronized (entry.getValue()) {
          entry.getValue().notify();
        }
      }
      for (Map.Entry<Integer, EngineCall> entry : pendingCalls.entrySet()) {
        Object waiter = entry.getValue();
        synchronized (waiter) {
          waiter.notify();
        }
      }

      services = null;
    }
  }

  public void unexport(EngineBuffer engineBuffer) {
    // Runs after a local ref is written; a ref known to refTable is retained in services.
    ObjectRef ref = this.refTable.resolveKey(engineBuffer);
    if (ref != null) {
      this.services.retain(ref);
    }
  }

  public void sendAndWait(EngineCall call, byte[] packet, Runnable onSent) {
    // The call's monitor is held from registration until wait, so completeCall cannot deliver
    // early. Sending under the pendingCalls lock keeps the entry in place for a fast reply. onSent
    // runs between sending and waiting.
    synchronized (call) {
      synchronized (pendingCalls) {
        pendingCalls.put(call.getCallId(), call);
        transport.send(packet);
      }

      if (onSent != null) {
        onSent.run();
      }

      try {
        call.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public void receive(byte[] data) {
    PacketHeader head = new PacketHeader();
    ByteBuffer buffer = ByteBuffer.wrap(data);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    if (PacketHeaderReader.read(head, buffer) == 0) {
    }

    // The body is read from wherever the header read leaves the buffer; types other than 0, 1 and
    // 2 are ignored.
    switch (head.type) {
      case 0:
        dispatch(buffer, head);
        break;
      case 1:
        routeReply(buffer, head);
        break;
      case 2:
        routeRelease(buffer, head);
    }
  }

  private void sendError(PacketHeader head, int resultCode) {
    // Error replies use ArgSerializer's big-endian tagged format, not a MessageWriter frame.
    TicketRequestPayload reply =
            PacketHeaderFactory.create(head.id, resultCode, head.size, head.enabled);
    transport.send(serializer.serialize(reply.toArray()));
  }

  private void createService(String atom, PacketHeader head) {
    Object service = null;

    try {
      // The class is loaded without initialization and built with its no-arg constructor only if
      // it is an EventHandler; any failure gets an error reply with code 1.
      Class<?> serviceClass = Class.forName(atom, false, RpcConnection.class.getClassLoader());
      if (EventHandler.class.isAssignableFrom(serviceClass)) {
        service = serviceClass.newInstance();
      }
    } catch (InstantiationException e1) {
      e1.printStackTrace();
    } catch (IllegalAccessException e1) {
      e1.printStackTrace();
    } catch (ClassNotFoundException e1) {
      e1.printStackTrace();
    }

    if (service == null || !(service instanceof EventHandler)) {
      sendError(head, 1);
    } else {
      // Example: the first service gets ObjectRef(1, false), bound to a stub and stored with its
      // handler. The reply encodes that ref, the peer wraps it in a RemoteProxy, and its calls
      // then carry size 1, so handleInvoke finds the handler.
      int objectId = nextRequestId();
      ObjectRef ref = new ObjectRef(objectId, false);
      EngineBuffer stub = new LocalServiceStub((EventHandler) service);
      this.refResolver.bind(stub, ref);
      this.services.put(ref, (EventHandler) service);

      MessageWriter writer = new MessageWriter(this);
      writer.setHeader(new PacketHeader(head.id, 1, 0, false));
      writer.addRef(stub);
      transport.send(writer.toBytes());
    }
  }
}
