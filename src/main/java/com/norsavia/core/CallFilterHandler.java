/*
 * Decides for each incoming call event whether to block it with handle(true) or let it through
 * with markProcessed, using the antispam settings' black/white mode. Each decision is reported to
 * an optional CustomFilter. Every accept re-reads the settings and refreshes its checkers, then
 * runs a mode-specific chain. Mode 1 blocks numeric and list matches, mode 2 allows only contacts
 * and whitelist matches, and mode 3 walks a fixed priority of list bits, numeric and contact
 * checks. Calls that mode 3 leaves undecided go to the fallback handler, and accept returns the
 * event's processed state.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.CustomFilter;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.antispam.impl.SdkAntispamSettings;

final class CallFilterHandler implements ProcessFilter {

    private final AntiSpamStorage storage;

    /**
     * Set through setFallbackHandler; only mode 3 calls it.
     */
    private CallFilterFallback fallbackHandler;
    private AntiSpamMatcher blackWhiteFilter;
    private ContactMatchChecker contactFilter;
    private NumericChecker numericFilter;

    protected final Context context;
    private final CustomFilter customFilter;

    public CallFilterHandler(final Context context,
                             final AntiSpamStorage storage,
                             final CustomFilter customFilter) {
        this.storage = storage;
        this.context = context;
        this.customFilter = customFilter;
    }

    /**
     * Creates the numeric and contact checkers once and keeps them while their settings stay on.
     * The contact checker also needs bit 2 of the black/white flags, which values 2 and 3 have and
     * value 1 lacks. Once created, it is not dropped if that bit later clears. The list matcher is
     * rebuilt from the current flags on every call.
     */
    private void refreshSettings() {
        SdkAntispamSettings settings = storage.getSettings();

        // Numeric filter
        if (settings.blockNonNumeric()) {
            if (numericFilter == null) {
                numericFilter = new NumericChecker();
            }
        } else {
            numericFilter = null;
        }

        // Contacts filter
        if (settings.checkContacts()) {
            if ((settings.getBlackWhiteFlags() & 2) != 0 &&
                    contactFilter == null) {
                contactFilter = new ContactMatchChecker(context);
            }
        } else {
            contactFilter = null;
        }

        // Black/white list filter
        if (settings.getBlackWhiteFlags() != 0) {
            blackWhiteFilter = new AntiSpamMatcher(settings.getBlackWhiteFlags(), storage);
        } else {
            blackWhiteFilter = null;
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void setFallbackHandler(CallFilterFallback fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
        refreshSettings();
    }

    /**
     * Synchronized because refreshSettings replaces checker fields that all calls share.
     */
    @Override
    public synchronized boolean accept(BaseCallFilterEvent callEvent) {
        // Events whose kind or callType is 2 are never filtered, and accept returns false at once.
        if ((callEvent instanceof CallFilterRecord && ((CallFilterRecord)callEvent).kind == 2) ||
            (callEvent instanceof CallSilencerAction && ((CallSilencerAction)callEvent).callType == 2)) {
            return false;
        }

        refreshSettings();
        // The flags value selects the mode; for 0 or any value above 3 no branch runs, and the
        // event's existing processed state is returned.
        switch (storage.getSettings().getBlackWhiteFlags()) {
            // Mode 1 only blocks. Bit 1 from checkNonNumeric, or a list match with bit 1, 2 or 4,
            // blocks the call; anything else is left untouched.
            case 1:
                // Numeric
                if (numericFilter != null && (numericFilter.checkNonNumeric(callEvent) & 1) != 0) {
                    callEvent.handle(true);

                    if (customFilter != null) {
                        CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                        // No list entry caused this block, so null is reported as the item.
                        customFilter.onBlackList(null, filtered, callEvent.getOrigin());
                        customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                    }
                } else {
                    // Lists check
                    if (blackWhiteFilter != null) {
                        MatchResult result = blackWhiteFilter.match(callEvent);
                        if ((result.matchFlags & (4 | 1 | 2)) != 0) {
                            callEvent.handle(true);

                            if (customFilter != null) {
                                CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                                customFilter.onBlackList(CallFilterConverter.toCallFilterItem(result.item), filtered, callEvent.getOrigin());
                                customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                            }
                        }
                    }
                }
                break;
            // Mode 2 only allows. A contact match (bit 8) or a list match with bit 8, 0x10 or 0x20
            // lets the call through. Everything else is blocked, provided the list matcher or the
            // contact checker exists.
            case 2:
                // Contact check
                if (contactFilter != null && (contactFilter.checkMatch(callEvent) & 8) != 0)  {
                    callEvent.markProcessed();

                    if (customFilter != null) {
                        customFilter.onWhiteList(null, CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                    }
                } else {
                    // Lists check
                    MatchResult result = blackWhiteFilter != null ? blackWhiteFilter.match(callEvent) : null;
                    if (result != null && (result.matchFlags & (0x20 | 8 | 0x10)) != 0) {
                        callEvent.markProcessed();

                        if (customFilter != null) {
                            customFilter.onWhiteList(CallFilterConverter.toCallFilterItem(result.item), CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                        }
                    } else {
                        // Default: blacklist
                        if (blackWhiteFilter != null || contactFilter != null) {
                            callEvent.handle(true);

                            if (customFilter != null) {
                                CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                                customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                            }
                        }
                    }
                }
                break;
            // Mode 3 checks in a strict order: list bit 4 blocks, 0x20 allows, numeric blocks, 1
            // blocks, 8 allows, contacts allow, 2 blocks and 0x10 allows, and the first hit wins.
            // For example, matchFlags 0x21 is allowed by 0x20 before bit 1 is ever tested.
            case 3:
                // Lists check
                if (blackWhiteFilter != null) {
                    MatchResult result = blackWhiteFilter.match(callEvent);
                    if ((result.matchFlags & 4) != 0) {
                        callEvent.handle(true);

                        if (customFilter != null) {
                            CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                            customFilter.onBlackList(CallFilterConverter.toCallFilterItem(result.item), filtered, callEvent.getOrigin());
                            customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                        }
                    } else if ((result.matchFlags & 0x20) != 0) {
                        callEvent.markProcessed();

                        if (customFilter != null) {
                            customFilter.onWhiteList(CallFilterConverter.toCallFilterItem(result.item), CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                        }
                    } else if (numericFilter != null && (numericFilter.checkNonNumeric(callEvent) & 1) != 0) {
                        // Numeric
                        callEvent.handle(true);

                        if (customFilter != null) {
                            CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                            customFilter.onBlackList(null, filtered, callEvent.getOrigin());
                            customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                        }
                    } else if ((result.matchFlags & 1) != 0) {
                        callEvent.handle(true);

                        if (customFilter != null) {
                            CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                            customFilter.onBlackList(CallFilterConverter.toCallFilterItem(result.item), filtered, callEvent.getOrigin());
                            customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                        }
                    } else if ((result.matchFlags & 8) != 0) {
                        callEvent.markProcessed();

                        if (customFilter != null) {
                            customFilter.onWhiteList(CallFilterConverter.toCallFilterItem(result.item), CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                        }
                    } else if (contactFilter != null && (contactFilter.checkMatch(callEvent) & 8) != 0)  {
                        // Contact check
                        callEvent.markProcessed();

                        if (customFilter != null) {
                            customFilter.onWhiteList(null, CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                        }
                    } else if ((result.matchFlags & 2) != 0) {
                        callEvent.handle(true);

                        if (customFilter != null) {
                            CallFilterEvent filtered = CallFilterEvents.toEvent(callEvent);
                            customFilter.onBlackList(CallFilterConverter.toCallFilterItem(result.item), filtered, callEvent.getOrigin());
                            customFilter.onEventBlocked(filtered, callEvent.getOrigin());
                        }
                    } else if ((result.matchFlags & 0x10) != 0) {
                        callEvent.markProcessed();

                        if (customFilter != null) {
                            customFilter.onWhiteList(CallFilterConverter.toCallFilterItem(result.item), CallFilterEvents.toEvent(callEvent), callEvent.getOrigin());
                        }
                    } else  {
                        // Default: hand the call over to the fallback handler
                        if (fallbackHandler != null) {
                            fallbackHandler.onUnhandledCall(callEvent, customFilter);
                        }
                    }
                } else {
                    // Default: hand the call over to the fallback handler
                    if (fallbackHandler != null) {
                        // Without a list matcher, mode 3 skips the numeric and contact checks and
                        // defers straight to the fallback.
                        fallbackHandler.onUnhandledCall(callEvent, customFilter);
                    }
                }
                break;
        }

        // The result is the state the event already holds, so an event processed earlier stays
        // true even when no branch acted.
        return callEvent.isProcessed();
    }
}
