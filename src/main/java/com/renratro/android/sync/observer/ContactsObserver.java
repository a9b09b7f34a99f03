/*
 * Watches the device's raw contacts table. When a scan runs, it counts pending contacts through
 * PendingCountHelper, and a positive count makes the base class schedule a sync.
 */
package com.renratro.android.sync.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renratro.android.sync.util.PendingCountHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ContactsObserver extends SyncObserver {
  /**
   * Static, so scans from every ContactsObserver queue one after another on a single thread rather
   * than overlapping.
   */
  private static final Executor executor = Executors.newSingleThreadExecutor();

  public ContactsObserver(Context context) {
    super(context);
  }

  @Override
  protected int runSync() {
    return PendingCountHelper.countPendingContacts(context, true);
  }

  @Override
  public Uri getContentUri() {
    return ContactsContract.RawContacts.CONTENT_URI;
  }

  @Override
  protected Executor getExecutor() {
    return executor;
  }
}
