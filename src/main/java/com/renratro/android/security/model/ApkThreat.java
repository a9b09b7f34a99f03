/*
 * Models a threat in an app package, which the system refers to by package name; the superclass
 * constructor checks path, descriptor and threat name first.
 */
package com.renratro.android.security.model;

import com.renratro.android.util.util.Md5Util;

public class ApkThreat extends Threat {

    private static final long serialVersionUID = 1L;

    protected String packageName;

    public ApkThreat(String pathToThreat, String fileDescriptor, String scanItemHash, String threatName,
                     String packageName) {
        super(pathToThreat, fileDescriptor, scanItemHash, threatName);

        if (packageName == null) {
            throw new IllegalArgumentException("Package name cannot be null during ApkThreat instantiation.");
        }

        this.packageName = packageName;
        // The hash covers only the package name's bytes, so threats with the same package name get
        // the same whitelist hash whatever the file contents.
        this.whitelistHash = Md5Util.hexDigest(packageName.getBytes());
    }

    @Override
    public String getSystemIdentifier() {
        // The package name is what the Android system will use to refer to this app.
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
