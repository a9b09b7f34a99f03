package com.renratro.android.pss.remote.communication.message;

import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.pss.utils.ICallbackRegister;

import java.io.Closeable;

/**
 * A publish/subscribe bus of named channels; each subscription receives the channel's messages
 * deserialized to its own type.
 */
public interface IMessageBus extends Closeable {
    void connect();

    <T> ICallbackRegister<ChannelMessage<T>> subscribe(String channel, Class<T> messageType) throws Exception;

    void unsubscribe(String channel);

    void publish(String channel, Object payload, GenericRunnable<PublishMessageResult> callback);

    String getClientId();

    class PublishMessageResult {
        public boolean IsError;
        public String ErrorDetails;

        public PublishMessageResult() {
        }

        public PublishMessageResult(boolean isError, String errorDetails) {
            IsError = isError;
            ErrorDetails = errorDetails;
        }
    }
}
