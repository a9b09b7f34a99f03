package com.norsavia.core;

import com.norsavia.antispam.impl.AntiSpamItem;

/**
 * Flags 0x01, 0x02 and 0x04 are phone, body and phone-and-body matches in category 1; 0x08, 0x10
 * and 0x20 are the same in category 2.
 */
public class MatchResult {
    /**
     * Combination of match flags
     */
    public int matchFlags;
    /**
     * Matched item
     */
    public AntiSpamItem item;

    final AntiSpamMatcher owner;

    /**
     * Constructor
     * @param owner AntiSpamMatcher
     * @param matchFlags combination of match flags
     * @param item matched AntiSpamItem
     */
    public MatchResult(AntiSpamMatcher owner, int matchFlags, AntiSpamItem item) {
        this.owner = owner;
        this.matchFlags = matchFlags;
        this.item = item;
    }
}
