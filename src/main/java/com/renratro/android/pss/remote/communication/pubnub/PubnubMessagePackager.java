package com.renratro.android.pss.remote.communication.pubnub;

import com.renratro.android.pss.remote.communication.message.IMessagePackager;
import com.google.gson.Gson;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IntegerRange;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class PubnubMessagePackager implements IMessagePackager<List<SplittedPubnubMessage>> {
    private final static int MAX_CHUNK_SIZE = 300;

    @Override
    public List<SplittedPubnubMessage> pack(final Object message, final String aMessageId) {
        final String messageData = new Gson().toJson(message);

        final int fragmentCount = (int) Math.ceil((double) messageData.length() / MAX_CHUNK_SIZE);

        return IterableExtensions.toList(IterableExtensions.map(
                new IntegerRange(0, fragmentCount - 1),
                new Functions.Function1<Integer, SplittedPubnubMessage>() {
                    @Override
                    public SplittedPubnubMessage apply(Integer i) {
                        int end = Math.min(messageData.length(), MAX_CHUNK_SIZE * (i + 1));

                        String fragment = messageData.substring(
                                MAX_CHUNK_SIZE * i,
                                end);

                        return new SplittedPubnubMessage(aMessageId, fragmentCount, i + 1, fragment);
                    }
                }
        ));
    }

    @Override
    public <T> T unpack(List<SplittedPubnubMessage> parts, Class<T> targetClass) {
        // Fragments are ordered by MessageNumber before their data is joined
        String originalJson = IterableExtensions.reduce(
                ListExtensions.map(
                        IterableExtensions.sortBy(
                                parts,
                                new Functions.Function1<SplittedPubnubMessage, Integer>() {
                                    @Override
                                    public Integer apply(SplittedPubnubMessage m) {
                                        return m.MessageNumber;
                                    }
                                }),
                        new Functions.Function1<SplittedPubnubMessage, String>() {
                            @Override
                            public String apply(SplittedPubnubMessage p) {
                                return p.Data;
                            }
                        }
                ),
                new Functions.Function2<String, String, String>() {
                    @Override
                    public String apply(String p1, String p2) {
                        return p1 + p2;
                    }
                }
        );


        return new Gson().fromJson(originalJson, targetClass);
    }
}
