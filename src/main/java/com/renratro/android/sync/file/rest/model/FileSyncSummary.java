/*
 * Plain public int counters, all starting at zero, for image and video adds, deletes and failures
 * split between client and server, plus server delete and update counts and the total video and
 * image counts.
 */
package com.renratro.android.sync.file.rest.model;

public class FileSyncSummary {
    public int imageAddServer;
    public int imageAddClient;
    public int imageDeleteClient;
    public int imageDeleteServer;
    public int imageFailClient;
    public int imageFailServer;

    public int videoAddServer;
    public int videoAddClient;
    public int videoDeleteClient;
    public int videoDeleteServer;
    public int videoFailClient;
    public int videoFailServer;

    public int serevrDelete;
    public int serverUpdate;
    
    public int numTotalVideos;
    
    public int numTotalImages;
    

}
