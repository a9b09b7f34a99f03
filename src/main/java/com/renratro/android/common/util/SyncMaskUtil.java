package com.renratro.android.common.util;

import com.renratro.android.util.enums.AutoSyncFileTypes;

/**
 * Bit values: contacts 1, images 4, videos 8. Bit 2 is not used.
 */
public class SyncMaskUtil {

    /**
     * e.g. contacts and videos give 1 | 8 = 9, the same value getFileTypeMask returns for
     * CONTACTS_VIDEOS.
     */
    public static int buildSyncMask(boolean contacts, boolean images, boolean videos) {
        int fileTypes = 0;
        if (contacts) {
            fileTypes = 1;
        }
        if (images) {
            fileTypes |= 4;
        }
        if (videos) {
            fileTypes |= 8;
        }
        return fileTypes;
    }

    /**
     * Combined types are the OR of their parts, e.g. CONTACTS_IMAGES_VIDEOS = 1 | 4 | 8 = 13. null
     * and any unlisted constant give 0.
     */
    public static int getFileTypeMask(AutoSyncFileTypes syncFileType) {
        int mask = 0;
        if (syncFileType != null) {
            switch (syncFileType) {
            case CONTACTS:
                mask = 1;
                break;
            case IMAGES:
                mask = 4;
                break;
            case VIDEOS:
                mask = 8;
                break;
            case CONTACTS_IMAGES:
                mask = 5;
                break;
            case CONTACTS_VIDEOS:
                mask = 9;
                break;
            case IMAGES_VIDEOS:
                mask = 12;
                break;
            case CONTACTS_IMAGES_VIDEOS:
                mask = 13;
                break;
            // $CASES-OMITTED$
            default:
            }
        }
        return mask;
    }
}
