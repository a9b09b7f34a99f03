/*
 * Describes an installed app by package name, APK path, installer package and a statistics string.
 * An app is marked trusted when its installer name is in either of two fixed sets built once in
 * the static block. `fromPackageInfo` asks `PackageManager` for the installer. `fromPackageName`
 * looks up the `PackageInfo` first and then defers to it. `listInstalled` maps each installed
 * package the same way, skipping any whose lookup fails. All instance fields are final, so an
 * instance does not change after construction.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsavia.shared.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InstalledPackage {

	private static int seed=220;
	private static final byte[] encodedData=new byte[]{99, 0x5f, -105, 0x5a, -12, 2, 0x3f, -69, 0xe, 2, 0x35, -51, -13, 0xa, -14, 3, 6, 5, 0x36, -66, -2, 13, -7, -3, 0xe, -3, -5, -5, -5, -1, 0x13, -11, 0, 7, -13, -12, 2, 0x3f, -57, -8, 0, 8, -5, 7, 0x37, -51, -13, 0xa, -14, 3, 6, 5, 0x36, -56, 1, 0, 1, 2, 1, -2, -8, -12, 2, 0x3f, -69, 0xe, 2, 0x35, -61, -3, -1, -9, 0x4a, -53, -12, 1, -6, 0x13, -8, -5, 9,
			-13, 0x11, -6, 2, -9, -6, -12, 2, 0x3f, -69, 0x12, -12, -6, -2, 7, 7, 0x39, -51, -13, 0xa, -14, 3, 6, 5, 0x36, -51, -15, 0, 0x42, -73, 0x16, -19, 0x11, -5, -5, 0xc, -13, 13, -6, 2,
			-13, -12, 2, 0x3f, -69, 0xe, 2, 0x35, -51, -13, 0xa, -14, 3, 6, 5, 0x36, -51, -15, 0, 0x42, -69, 0x12, -12, -6, -2, 7, 7, 6, -15, 0, -3,
			-12, 2, 0x3f, -69, 0xe, 2, 0x35, -51, -13, 0xa, -14, 3, 6, 5, 0x36, -55, 4, -18, -6, 0x2c, -34, -7, 0x11, -13, -12, 2, 0x3f, -51, -13, 0xa, -14,
				3, 6, 5, 0x36, -72, 0x11, -9, 0xa, -5, -5, 7};
	/**
	 * Both sets are unmodifiable and filled once in the static block.
	 */
	private static final Set<String> trustedInstallers;
	private static final Set<String> knownPackages;
	private static final String TAG = InstalledPackage.class.getSimpleName();
	final private boolean trusted;
	final private String packageName;
	final private String installerPackage;
	final private String packageInfoString;
	final private String sourceDir;

	static {
		trustedInstallers = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
				decodeString(encodedData[32],encodedData[32]|0xac,encodedData[32]),
				decodeString(encodedData[41],encodedData[41]|0x17,encodedData[32])
		)));

		knownPackages = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
				decodeString(encodedData[116],0x76,encodedData[32]),
				decodeString(encodedData[41],encodedData[97],encodedData[32]),
				decodeString(encodedData[16],seed&0x3b7,encodedData[32]),
				decodeString(encodedData[82],encodedData[82]|0x42,encodedData[32]),
				decodeString(encodedData[21],encodedData[32],encodedData[32])
		)));
	}

	InstalledPackage(String packageName, String sourceDir, String installerPackage, String packageInfoString) {
		this.packageName = packageName;
		this.sourceDir = sourceDir;
		// The installer is normalized so `getInstallerPackage` never returns null.
		this.installerPackage = installerPackage == null ? "" : installerPackage;
		this.packageInfoString = packageInfoString;
		// Trust is judged by the installer's package name, not by the app's own name.
		this.trusted = isKnownPackage(this.installerPackage);
	}

	public static InstalledPackage fromPackageInfo(Context context, PackageInfo pi)
			throws PackageManager.NameNotFoundException {
		String installerPackageName;
		PackageManager pm = context.getPackageManager();
		try {
			// Android throws `IllegalArgumentException` for a package that is not installed.
			// Converting it to `NameNotFoundException` gives callers a single failure type to
			// handle.
			installerPackageName = pm.getInstallerPackageName(pi.packageName);
		} catch (IllegalArgumentException e) {
			throw new PackageManager.NameNotFoundException(pi.packageName);
		}
		return new InstalledPackage(pi.packageName, pi.applicationInfo.sourceDir, installerPackageName,
				SdkUtils.getPackageStringForStatistics(pi));
	}

	static InstalledPackage fromPackageName(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			return fromPackageInfo(context, pi);
		} catch (PackageManager.NameNotFoundException e) {
			throw e;
		}
	}
	/**
	 * Produces and interns a string of `size+19` bytes. It starts at `99 - additional*2`, and each
	 * later byte subtracts the table entry at the running index, which begins at `offset+4`.
	 */
	private static String decodeString(int size,int offset,int additional)
	{	int index=offset+4;
		int length=size+19;
		byte table[]=encodedData;
		int last=99-additional*2;
		byte result[]=new byte[length];
		int end=length-1;
		int off;
		if(table==null)
		{	off=0;
			index++;
			last+=-end;
		}
		else
		{	off=0;
		}
		while(true){
			result[off]=(byte)last;
			if(off==end){
				return new String(result,0).intern();
			}
			byte step=table[index];
			off++;
			index++;
			last+=-step;
		}
	}

	public static List<InstalledPackage> listInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// The list is presized to the package count. It ends up shorter by the number of packages
		// skipped below.
		List<InstalledPackage> result = new ArrayList<InstalledPackage>(packages.size());
		for (PackageInfo pi : packages) {
			try {
				InstalledPackage pkg = fromPackageInfo(context, pi);
				result.add(pkg);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return result;
	}

	/**
	 * Called from the constructor, so the outcome is fixed per instance in `trusted`.
	 */
	private static boolean isKnownPackage(String packageName) {
		return trustedInstallers.contains(packageName) ||
				knownPackages.contains(packageName);
	}

	public String getPackageInfoString() {
		return packageInfoString;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getInstallerPackage() {
		return installerPackage;
	}
}
