package com.norsavia.core;

import com.norsavia.antispam.CallFilterEvent;

/**
 * Converts internal events to public call filter events
 */
final class CallFilterEvents {

    /**
     * Convert to event passed for norsavia
     *
     * @param ev
     *        Message event
     * @return Event object
     */
    public static CallFilterEvent toEvent(final BaseCallFilterEvent ev) {
        // setNumber applies private-number handling to the number. Only CallFilterRecord gets a
        // body; a null text becomes "", and other events keep a null body.
        CallFilterEventImpl event = new CallFilterEventImpl();
        event.setNumber(ev.phoneNumber);
        if (ev instanceof CallFilterRecord) {
            final String text = ((CallFilterRecord) ev).phoneNumber2;
            if (text == null) {
                event.setBody("");
            } else {
                event.setBody(text);
            }
        }
        return event;
    }
}
