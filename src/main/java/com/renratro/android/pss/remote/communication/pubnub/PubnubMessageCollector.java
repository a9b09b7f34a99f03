/*
 * Reassembles fragmented messages: collect files each SplittedPubnubMessage under its Id and
 * MessageNumber, hasFullMessage compares the stored count with a fragment's TotalMessages, and
 * extractMessage passes all fragments of a complete id to the packager to unpack.
 */
package com.renratro.android.pss.remote.communication.pubnub;

import com.renratro.android.pss.remote.communication.message.IMessagePackager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PubnubMessageCollector implements IPubnubMessageCollector {
    /**
     * Message id to fragments keyed by MessageNumber, so a repeated fragment replaces the earlier
     * one instead of counting twice.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, SplittedPubnubMessage>> mAllReceivedMessages = new ConcurrentHashMap<>();
    private IMessagePackager<List<SplittedPubnubMessage>> mPackager = new PubnubMessagePackager();

    public PubnubMessageCollector(IMessagePackager<List<SplittedPubnubMessage>> packager) {
        this.mPackager = packager;
    }

    @Override
    public void collect(SplittedPubnubMessage message) {
        String messageId = message.Id;
        if (!this.mAllReceivedMessages.containsKey(messageId)) {
            this.mAllReceivedMessages.put(messageId, new ConcurrentHashMap<>());
        }
        this.mAllReceivedMessages.get(messageId).put(Integer.valueOf(message.MessageNumber), message);
    }

    @Override
    public boolean hasFullMessage(String messageId) {
        if (this.mAllReceivedMessages.containsKey(messageId)) {
            Map<Integer, SplittedPubnubMessage> messageFragment = this.mAllReceivedMessages.get(messageId);
            SplittedPubnubMessage anyFragment = messageFragment.values().iterator().next();
            // Any fragment's TotalMessages stands for the whole set; e.g. TotalMessages 4 with
            // three distinct numbers stored gives 3, so false.
            if (anyFragment != null && anyFragment.TotalMessages == messageFragment.values().size()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> T extractMessage(String messageId, Class<T> clazz) throws Exception {
        if (!hasFullMessage(messageId)) {
            throw new Exception("extractMessage has been called before all parts were arrived.");
        }
        // The list follows map iteration order, which is not guaranteed to follow MessageNumber.
        List<SplittedPubnubMessage> messageFragment = new ArrayList<>(this.mAllReceivedMessages.get(messageId).values());
        return this.mPackager.unpack(messageFragment, clazz);
    }
}
