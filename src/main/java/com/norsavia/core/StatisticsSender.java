package com.norsavia.core;

/**
 * Local white and black lists of URLs, consulted before a URL is sent for a cloud check.
 */
public interface StatisticsSender {

    boolean isWhitelisted(String url);

    boolean isBlacklisted(String url);
}
