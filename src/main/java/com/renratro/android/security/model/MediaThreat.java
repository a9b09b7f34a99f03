package com.renratro.android.security.model;

import com.renratro.android.util.util.Md5Util;

import java.io.File;
import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Threat found in a file, identified by its path and whitelisted by the file's content hash.
 */
public class MediaThreat extends Threat {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.a(MediaThreat.class);

    public MediaThreat(String pathToThreat, String fileDescriptor, String scanItemHash,
                       String threatName) {
        super(pathToThreat, fileDescriptor, scanItemHash, threatName);
        // Fall back to the path itself if the file cannot be hashed.
        whitelistHash = pathToThreat;

        // Only IOException is caught; any other exception from hashing leaves the constructor.
        try {
            whitelistHash = Md5Util.hexDigestFile(new File(pathToThreat));
        } catch (IOException e) {
            logger.d("Error creating hash for whitelist: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String getSystemIdentifier() {
        // Use the path to the threat for anything that is not an APK.
        return path;
    }
}
