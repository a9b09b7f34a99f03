package com.norsavia.core;

/**
 * <p>Tells if the given URL is in whitelist or in blacklist.</p>
 */
public interface AccessList {
    /**
     * Two separate queries; nothing here requires exactly one of them to return true.
     */
    public boolean isWhitelisted(String url);
    public boolean isBlacklisted(String url);
}
