/*
 * Maps which of three sync categories are selected (contacts, images, videos) to one integer code
 * and back. Each of the seven non-empty combinations gets its own code from 40 to 100, and 30
 * means nothing is selected. The phase predicates test whether a code includes one category: phase
 * one is contacts, phase two is images and phase three is videos.
 */
package com.renratro.android.sync.util;

public final class SyncProgressCodes {

    public static int fromFlags(int flags) {
        // Only bits 1, 4 and 8 are read, and bit 2 is ignored; for example flags 13 (1+4+8) gives
        // 100 and flags 2 gives 30.
        boolean contacts = (flags & 1) == 1;
        boolean images = (flags & 4) == 4;
        boolean videos = (flags & 8) == 8;
        return computeProgress(contacts, images, videos);
    }

    public static boolean isPhaseOne(int progress) {
        return progress == 60 || progress == 80 || progress == 90 || progress == 100;
    }

    public static boolean isPhaseTwo(int progress) {
        return progress == 40 || progress == 70 || progress == 80 || progress == 100;
    }

    public static boolean isPhaseThree(int progress) {
        return progress == 50 || progress == 70 || progress == 90 || progress == 100;
    }

    /**
     * The no-category code 30 is deliberately absent, so only codes that sync at least one
     * category count as valid.
     */
    public static boolean isValidProgress(int progress) {
        return progress == 40 || progress == 50 || progress == 60 ||
               progress == 70 || progress == 80 || progress == 90 ||
               progress == 100;
    }

    public static int computeProgress(boolean contacts, boolean images, boolean videos) {
        // The seven branches cover every combination except all-false, so 30 is returned only when
        // no category is selected.
        int progress = 30;


        if (!contacts && images && !videos) {
            // Images only
            progress = 40;
        }
        else if (!contacts && !images && videos) {
            // Videos only
            progress = 50;
        }
        else if (contacts && !images && !videos) {
            // Contacts only
            progress = 60;
        }
        else if (!contacts && images && videos) {
            // Images and Videos
            progress = 70;
        }
        else if (contacts && images && !videos) {
            // Contacts and Images
            progress = 80;
        }
        else if (contacts && !images && videos) {
            // Contacts and Videos
            progress = 90;
        }
        else if (contacts && images && videos) {
            // Everything
            progress = 100;
        }

        return progress;
    }

    private SyncProgressCodes() {

    }

}
