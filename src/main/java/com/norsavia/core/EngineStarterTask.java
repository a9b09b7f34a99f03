/*
 * Collects licence bits, the app's version name, device build properties and locale, and passes
 * them to a native engine starter, then starts the engine with the data directory, APK path and
 * external storage path. `run` always calls `EngineStarter.passParams` before `startNativeEngine`,
 * so the parameters are in place when the engine starts. The constructor supplies the starter,
 * token, signature and caller flags. Licence, session and context state come from singletons at
 * the moment `run` executes. A nonzero start result signals the starter and then fails with a
 * `RuntimeException`.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.norsavia.antivirus.impl.EngineStarter;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.ksn.locator.SystemSettings;

public class EngineStarterTask implements Runnable {
	final EngineStarter starter;
	final String token;
	final String signature;
	/**
	 * Caller-supplied flags, passed to the engine separately from the licence-derived bit mask
	 * that `run` builds in its local `flags`.
	 */
	final int flags;

	private static int seed=72;
	private static final byte[] encodedData=new byte[]{0x76, -70, -59, -34, -13, 0, 3, -3, 82, -73, -5, 78, -83, -1, 19, -17, -2, 0xb, -5, 7, 71, -78, 13, -19, 0xb, -13, 0x11, 69, -69, -9, 7, -2, -5, 9, 0x30, -1, -20, -30, 0, -2, -4, 2, -6, 0xa};

	public EngineStarterTask(EngineStarter starter, String token, String signature, int flags) {
		this.starter = starter;
		this.token = token;
		this.signature = signature;
		this.flags = flags;
	}

	/**
	 * Produces a string of `size*20+11` bytes. The first byte is `101 - offset*4`. Each later byte
	 * subtracts the next table entry, read from just after position `33 - additional*30`. The
	 * bytes become chars through the hibyte constructor with a zero high byte, so each char equals
	 * its unsigned byte value.
	 */
	private static String decodeString(int size, int offset, int additional) {
		int index = 33 - additional * 30;
		int last = 101 - offset * 4;
		int length = size * 20 + 11;
		byte table[] = encodedData;
		byte result[] = new byte[length];
		int off;
		if(table == null)
		{
			last = index + -length;
			off = 0;
		}
		else
		{
			off = 0;
		}
		while(true)
		{
			int next = off + 1;
			result[off] = (byte) last;
			if(next == length)
			{
				return new String(result, 0);
			}
			index++;
			last += -table[index];
			off = next;
		}
	}

	@Override
	public void run()
	{
		final SystemSettings settings = ServiceLocator.getInstance().getSettings();
		HealthcareInfo info = HealthcareInfoFactory.getInstance();
		final LicenseSettings license = LicenseSettings.getInstance();
		// This local shadows the field. The bits are: auto-renew 1, cache 2, secondary 4, update
		// 0x10, primary 0x20. For example, auto-renew plus update gives 0x11.
		int flags = 0;
		if (license.hasAutoRenewFlag()) flags |= 1;
		if (license.hasPrimaryFlag())   flags |= 0x20;
		if (license.hasCacheFlag())     flags |= 2;
		if (license.hasSecondaryFlag()) flags |= 4;
		if (license.hasUpdateFlag())    flags |= 0x10;

		Context appCtx = SdkContext.getInstance().getContext();
		String versionName = null;
		// If the app's own package lookup fails, the version name is passed on as null rather than
		// aborting the start.
		try {
			versionName = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		EngineStarter.passParams(starter,
				/* version name */      versionName,
				info.getUserId(),
				info.getSessionId(),
				/* build fingerprint */ Build.FINGERPRINT,
				/* build id */			Build.ID,
				/* build manufacturer */Build.MANUFACTURER,
				/* build model */       Build.MODEL,
				/* build product */     Build.PRODUCT,
				/* build type */        Build.TYPE,
				/* sdk codename */      Build.VERSION.CODENAME,
				/* sdk incremental */   Build.VERSION.INCREMENTAL,
				/* sdk release */       Build.VERSION.RELEASE,
				/* locale */            appCtx.getResources().getConfiguration().locale.toString(),
				token);

		final int result = EngineStarter.startNativeEngine(
				starter,
				signature,
				/* sdk release */   Build.VERSION.RELEASE,
				/* data directory */settings.getDataDir(),
				/* apk dir */       appCtx.getApplicationContext().getApplicationInfo().sourceDir,
				/* flags */         flags,
				info.getStartTime(),
				LicenseSettings.getInstance().getDeviceLimit(),
				EngineStarter.getManifestEntries(appCtx),
				this.flags,
				license.hasDebugFlag(),
				license.hasSyncFlag(),
				license.hasOfflineFlag(),
				decodeString(encodedData[5],-encodedData[13],encodedData[5]).intern(),
				/* external storage */Environment.getExternalStorageDirectory().getAbsolutePath());
		// The starter is signalled before the exception is thrown, so the signal is still sent
		// when the engine fails to start.
		if (result != 0)
		{
			EngineStarter.signalStarted(starter);
			throw new RuntimeException(decodeString(-encodedData[13],encodedData[5],-encodedData[13]).intern());
		}
	}
}
