/*
 * Picks the default SMS sync command: contacts only for Basic-tier users, an unset tier included,
 * and contacts plus images and videos for every other tier.
 */
package com.renratro.android.mobilerecovery.sprint.action;

import android.content.Context;

import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.sync.notification.SmsSyncAction;
import com.renratro.android.util.enums.AutoSyncFileTypes;

public class AutoSyncCommand extends SmsSyncAction {


    @Override
    protected String defaultSyncType(Context ctx) {
		return AppTierEnum.isBasicUser(ctx) ? AutoSyncFileTypes.CONTACTS
				.getSmsCommand() : AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS
				.getSmsCommand();
	}

}
