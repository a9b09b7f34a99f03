package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

import org.apache.http.params.HttpParams;

/**
 * Connection parameters for scanning the object behind a URL.
 */
@PublicAPI
public interface UrlScanParams {

    HttpParams getHttpParams();
}
