package com.renratro.android.servicecommon.ama.service.dynamicDebugging;

import android.net.Uri;
import android.util.Base64;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.web.HttpHelper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads one file to a storage bucket with a signed PUT. The bucket's URL comes from the
 * configuration value "s3_bucket_url_format" (one %s for the bucket); the URL is signed with the
 * key id and secret key the upload command carries.
 */
public class S3FileUploader {
    public String key;
    public String id;
    public String bucket;
    public String path;

    public void upload(File file) throws Exception {
        String urlFormat = ConfigurationManager.getInstance().get("s3_bucket_url_format", String.class, null);
        if (urlFormat == null) {
            throw new IllegalStateException("No storage URL configured");
        }
        String objectPath = "/" + Uri.encode(path + "/" + file.getName(), "/");
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        // query-string authentication, valid for an hour
        long expires = System.currentTimeMillis() / 1000 + 3600;

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String toSign = "PUT\n\napplication/octet-stream\n" + expires + "\n/" + bucket + objectPath;
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String url = String.format(urlFormat, bucket) + objectPath + "?AWSAccessKeyId=" + URLEncoder.encode(id, "UTF-8")
                + "&Expires=" + expires + "&Signature=" + URLEncoder.encode(signature, "UTF-8");

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpHelper.uploadToS3(url, file, client, date);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
