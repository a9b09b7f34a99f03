package com.dorrarex.components.urlchecker;

/**
 * Where a checked URL came from.
 */
public enum UrlCheckerClientEnum {
    WebClient,
    SmsClient
}
