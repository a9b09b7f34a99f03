package com.norsavia.core;

import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;

/**
 * Matches events with patterns
 *
 */
class AntiSpamMatcher {
    private final AntiSpamStorage storage;
    private final int categoryMask;

    AntiSpamMatcher(int storageMask, AntiSpamStorage storage) {
        this.categoryMask = storageMask;
        this.storage = storage;
    }

    /**
     * Checks event against all patterns of a storage category
     * @param event to check
     * @param categoryId storage category to get patterns
     * @param phoneNoMatchResult returns if phone number of event match with pattern
     * @param bodyMatchResult returns if text body of event match with pattern
     * @param phoneNoAndBodyMatchResult returns if phone number and text body of event match with pattern
     * @return match result
     */
    private MatchResult matchEvents(BaseCallFilterEvent event, int categoryId, int phoneNoMatchResult,
                                    int bodyMatchResult, int phoneNoAndBodyMatchResult) {
        int matchResult = 0;
        AntiSpamItem matchedItem = null;
        Iterator<AntiSpamItem> iterator = storage.getIterator(categoryId);

        while (iterator.hasNext()) {
            AntiSpamItem item = iterator.next();
            if ((item.mCellEventTypes & 2) != 0
                    && event instanceof CallFilterRecord) {
                CallFilterRecord callFilterRecord = (CallFilterRecord) event;
                // check incoming SMS; valid field 1 is the phone number, 2 is the text
                if ((item.mCellValidFields & 1) != 0
                        && (item.mCellValidFields & 2) != 0) {
                    // pattern with both mask of phone number and body
                    if (matchesWildcard(item.mPhoneNumberMask, callFilterRecord.phoneNumber)
                            && callFilterRecord.phoneNumber2.toLowerCase().indexOf
                            (item.mTextMask.toLowerCase()) >= 0){
                        matchResult |= phoneNoAndBodyMatchResult;
                        matchedItem = item;
                    }
                } else if ((item.mCellValidFields
                        & 1) != 0
                        && (item.mCellValidFields
                        & 2) == 0) {
                    // pattern only for phone number
                    if (matchesWildcard(item.mPhoneNumberMask, callFilterRecord.phoneNumber)) {
                        matchResult |= phoneNoMatchResult;
                        matchedItem = item;
                    }
                } else if ((item.mCellValidFields
                        & 2) != 0
                        && (item.mCellValidFields
                        & 1) == 0) {
                    if (callFilterRecord.phoneNumber2.toLowerCase().indexOf
                            (item.mTextMask.toLowerCase()) >= 0) {
                        matchResult |= bodyMatchResult;
                        matchedItem = item;
                    }
                }
            } else if ((item.mCellEventTypes & 1) != 0
                    && event instanceof CallSilencerAction) {
                // check incoming voice
                CallSilencerAction callSilencerAction = (CallSilencerAction) event;
                if ((item.mCellValidFields & 1) != 0) {
                    // pattern only for phone number
                    if (matchesWildcard(item.mPhoneNumberMask, callSilencerAction.phoneNumber)) {
                        matchResult |= phoneNoMatchResult;
                        matchedItem = item;
                    }
                }
            }
        }
        return new MatchResult(this, matchResult, matchedItem);
    }

    /**
     * Matches a string against a mask with '?' and '*' wildcards; a mask without wildcards
     * matches by its last 7 characters.
     *
     * @param regexp mask
     * @param what string to check
     */
    private static boolean matchesWildcard(String regexp, String what) {
        if (regexp == null || what == null) {
            return false;
        }
        // wildcard match
        if (regexp.indexOf('?') >= 0 || regexp.indexOf('*') >= 0) {
            what = what + '\u0000';
            regexp = regexp + '\u0000';

            int pos_regexp, pos;
            boolean[] stack_matches_old = new boolean[regexp.length() + 1]; // Stack of the matches from the previous token
            boolean[] stack_matches = new boolean[regexp.length() + 1]; // Stack of matches for the current token

            stack_matches_old[0] = true;
            for (pos = 0; pos < what.length(); pos++) {
                char what_ch = what.charAt(pos);

                stack_matches = new boolean[regexp.length() + 1];

                for (pos_regexp = 0; pos_regexp < regexp.length(); pos_regexp++) {
                    char regexp_ch = regexp.charAt(pos_regexp);

                    // Zero symbols
                    if (stack_matches_old[pos_regexp] && regexp_ch == '*') {
                        stack_matches_old[pos_regexp + 1] = true;
                    }

                    // Exactly this symbol
                    if (stack_matches_old[pos_regexp] && regexp_ch == what_ch) {
                        stack_matches[pos_regexp + 1] = true;
                    }

                    // Any symbol
                    if (stack_matches_old[pos_regexp] && regexp_ch == '?') {
                        stack_matches[pos_regexp + 1] = true;
                    }

                    // Any number of symbols (0 or more)
                    if (stack_matches_old[pos_regexp] && regexp_ch == '*') {
                        stack_matches[pos_regexp] = true;
                    }

                    // Any number of symbols (1 or more)
                    if (stack_matches_old[pos_regexp] && regexp_ch == '*') {
                        stack_matches[pos_regexp+1] = true;
                    }
                }
                stack_matches_old = stack_matches;
            }

            // check for all the entries of the stack
            return (stack_matches[regexp.length()]);
        }

        if (regexp.length() > 7) {
            return what.endsWith(regexp.substring(regexp.length() - 7));
        }

        return what.endsWith(regexp);
    }

    /**
     * Match event with storage.
     * @param event to check
     * @return match results
     */
    public MatchResult match(BaseCallFilterEvent event) {
        int event_mask = 0;
        MatchResult matchResult = null;

        if ((this.categoryMask & 1) != 0) {
            matchResult = matchEvents(event, 1, 0x01, 0x02, 0x04);
            event_mask |= matchResult.matchFlags;
        }

        if ((this.categoryMask & 2) != 0) {
            matchResult = matchEvents(event, 2, 0x08, 0x10, 0x20);
            event_mask |= matchResult.matchFlags;
        }

        if(matchResult != null) {
            matchResult.matchFlags = event_mask;
        } else {
            matchResult = new MatchResult(this, 0, null);
        }
        return matchResult;
    }


}
