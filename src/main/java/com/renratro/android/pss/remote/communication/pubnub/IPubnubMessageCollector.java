/*
 * Gathers message fragments by id, reports when all have arrived and rebuilds the full message.
 */
package com.renratro.android.pss.remote.communication.pubnub;

public interface IPubnubMessageCollector {
    void collect(SplittedPubnubMessage splittedPubnubMessage);

    <T> T extractMessage(String messageId, Class<T> clazz) throws Exception;

    boolean hasFullMessage(String messageId);
}
