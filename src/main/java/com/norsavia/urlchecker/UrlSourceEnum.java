package com.norsavia.urlchecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The source that asks for a URL check.
 */
@PublicAPI
public enum UrlSourceEnum {
    WebClient,
    SmsClient
}
