/*
 * Plain set of public counters for one sync run, split by image or video, by add, delete or fail,
 * and by client or server side; every field starts at 0.
 */
package com.renratro.android.sync.file.asyncml.model;

public class FileSyncSummary {
  public int imageAddClient;
  public int videoAddClient;
  public int imageAddServer;
  public int videoAddServer;
  public int imageDeleteClient;
  public int videoDeleteClient;
  public int imageDeleteServer;
  public int videoDeleteServer;
  public int imageFailClient;
  public int videoFailClient;
  public int imageFailServer;
  public int videoFailServer;
  public int numTotalImages;
  public int numTotalVideos;
  public int serverUpdate;
  public int serevrDelete;
}
