/*
 * Sends every header of an Apache HTTP request or response to the given microlog Logger's b
 * method. A title line names the caller class, then each header follows as "name : value". Values
 * go through SensitiveDataMasker first, so listed sensitive headers appear masked.
 */
package com.renratro.android.servicecommon.ama.util;

import net.sf.microlog.core.Logger;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class HeaderLogger {

    public static void logRequestHeaders(Class<?> tag, Logger logger, HttpRequest request) {
        logger.b("Request Headers (" + tag.getName() + ")");
        for (Header header : request.getAllHeaders()) {
            logger.b(header.getName() + " : "
                    + SensitiveDataMasker.maskSensitiveValue(header.getName(), header.getValue()));
        }
    }

    public static void logResponseHeaders(Class<?> tag, Logger logger, HttpResponse response) {
        logger.b("Response Headers (" + tag.getName() + ")");
        for (Header header : response.getAllHeaders()) {
            logger.b(header.getName() + " : "
                    + SensitiveDataMasker.maskSensitiveValue(header.getName(), header.getValue()));
        }
    }
}
