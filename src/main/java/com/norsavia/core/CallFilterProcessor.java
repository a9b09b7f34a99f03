/*
 * Handles call and SMS events that the main filter passed on. An incoming SMS record of kind 0, or
 * a silencer action of mode 0, goes straight to the custom filter. A record of kind 1, or a mode 3
 * action whose callType is not 2, is acted on only if the CallMonitor holds a saved event with the
 * same phone number; that saved event is then removed. The custom filter's answer, or 1 when no
 * filter is set, is turned into an action on the event by dispatchAction. setStorage must be
 * called before events needing saved-event lookups arrive.
 */
package com.norsavia.core;

import com.norsavia.antispam.CustomFilter;

import java.util.Iterator;

/**
 * Handles call and SMS events that were not processed by the main filter
 */
class CallFilterProcessor implements CallFilterFallback {
    /**
     * Deltas read by decodeString; each entry after the start position is added, less one, to the
     * previous output byte.
     */
    private static final byte[] encodedTable = {14, 114, -40, 89, -13, 52, 22, 8, 7, -8, -7, -67, 67, 4, -68, 51,
            -12, 6, -4, -1, 18, -51, 80, 4, -81, 42, -1, 8, 2, 4, -12, 26, -2, 4, 2, 9, -8, -77, 68, -1, 12, 1, -9, 0,
            3, 9, -74, 83, -12, 15, 3, -8, 9, -83};
    private static int decodeSeed = 1;

    private CallMonitor storage;

    public CallFilterProcessor() {
    }

    /**
     * Builds a string from the encoded byte table
     *
     * @param offsetKey
     *        selects the start position in the table
     * @param lengthKey
     *        selects the length of the result
     * @param valueKey
     *        selects the first character
     * @return Decoded string
     */
    private static String decodeString(final int offsetKey, final int lengthKey, final int valueKey) {
        byte[] table = encodedTable;
        // The first byte is valueKey * 39 + 46, the length is lengthKey * 4 + 24, and reading
        // starts at 31 - offsetKey * 27; a lengthKey of 0 gives 24 bytes.
        int value = valueKey * 39 + 46;
        int length = lengthKey * 4 + 24;
        int index = -1;
        int start = 31 - offsetKey * 27;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (table == null) {
            position = start;
            position++;
            value = start + value - 1;
        } else {
            position = start;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                // With a high byte of 0, each byte becomes one char in the range 0 to 255.
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            // Each later byte is the previous value plus the next table entry minus one.
            value = delta + value - 1;
        }
    }

    /**
     * Dispatch necessary action
     *
     * @param event
     *        instance of anti spam event
     * @param action
     *        Action for event
     */
    private void dispatchAction(final BaseCallFilterEvent event, final int action) {
        // Action 1 only marks the event processed, and action 2 calls handle(true). Any other
        // value throws IllegalStateException with that value inside the message.
        switch (action) {

            case 1:
                event.markProcessed();
                break;
            case 2:
                event.handle(true);
                break;
            default:
                throw new IllegalStateException(decodeString(encodedTable[43], encodedTable[43], decodeSeed)
                        .intern() + action
                        + decodeString(decodeSeed, decodeSeed, encodedTable[43]).intern());

        }
    }

    /**
     * Processes an event with the custom filter and the events saved in the call monitor
     *
     * @param event
     *        instance for accessing values and setting actions
     * @param filters
     *        Custom filters
     */
    @Override
    public void onUnhandledCall(BaseCallFilterEvent event, CustomFilter filters) {
        if (event instanceof CallFilterRecord) {
            CallFilterRecord e = (CallFilterRecord) event;
            // Kind 0 is sent to the custom filter with true as its second argument and needs no
            // saved event.
            if (e.kind == 0) {
                int action = 1;

                if (filters != null) {
                    action = filters.onBothLists(CallFilterEvents.toEvent(event),
                            true,
                            event.getOrigin());
                }

                dispatchAction(event, action);
            } else if (e.kind == 1) {
                // Only saved SMS records with the same phone number as the incoming one trigger an
                // action; without a match, nothing is dispatched.
                Iterator<CallFilterRecord> it = storage.getSmsEvents();

                while (it.hasNext()) {
                    CallFilterRecord record = it.next();
                    if (record.phoneNumber.equals(e.phoneNumber)) {
                        int action = 1;
                        if (filters != null) {
                            // The incoming event, not the saved record, is converted and passed to
                            // the filter, with false as the second argument.
                            action = filters.onBothLists(CallFilterEvents.toEvent(event),
                                    false,
                                    event.getOrigin());
                        }

                        dispatchAction(event, action);
                        // Only the first matching saved record is consumed, and the loop stops
                        // right after removing it, so the iterator is not advanced past a removal.
                        storage.removeSmsEvent(record);
                        break;
                    }
                }
            }
        } else {
            if (event instanceof CallSilencerAction) {
                CallSilencerAction e = (CallSilencerAction) event;
                // Mode 0 follows the same direct path as SMS kind 0.
                if (e.mode == 0) {
                    int action = 1;

                    if (filters != null) {
                        action = filters.onBothLists(CallFilterEvents.toEvent(event),
                                true,
                                event.getOrigin());
                    }

                    dispatchAction(event, action);
                } else {
                    if (e.mode == 3) {
                        // Mode 3 actions with callType 2 are skipped; others are matched against
                        // saved call events by phone number.
                        if (e.callType != 2) {
                            Iterator<CallSilencerAction> it = storage.getCallEvents();

                            while (it.hasNext()) {
                                CallSilencerAction a = it.next();

                                if (a.phoneNumber.equals(e.phoneNumber)) {
                                    int action = 1;
                                    if (filters != null) {
                                        action = filters.onBothLists(CallFilterEvents.toEvent(event),
                                                false,
                                                event.getOrigin());
                                    }

                                    dispatchAction(event, action);
                                    // As with SMS, one matching saved call event is removed per
                                    // incoming action, and the loop ends there.
                                    storage.removeCallEvent(a);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set call storage with events
     *
     * @param callStorage
     *        storage
     */
    public void setStorage(final CallMonitor callStorage) {
        this.storage = callStorage;
    }
}
