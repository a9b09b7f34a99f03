/*
 * Mutable record of a ticket string and two ints, with a field-by-field copy.
 */
package com.norsavia.core;

public final class ProductInfo implements Cloneable {
    public String ticket;
    public int versionCode;
    public int buildNumber;

    public ProductInfo() {
    }

    public ProductInfo(final String ticket, final int versionCode, final int buildNumber) {
        this.ticket = ticket;
        this.versionCode = versionCode;
        this.buildNumber = buildNumber;
    }

    /**
     * The sources do not match the field names: ticket gets the owner name, versionCode the max
     * device count, and buildNumber the level.
     */
    public static ProductInfo createDefault() {
        final int maxDevices = SdkEnvironment.getLicenseType();
        final int level = SdkEnvironment.getProductLevel();
        final String ownerName = SdkEnvironment.getLicenseKey();
        return new ProductInfo(ownerName, maxDevices, level);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ProductInfo copy() {
        try {
            // Object.clone makes a shallow copy, and the only reference field is an immutable
            // String, so the copy is independent. Cloneable is implemented, so this catch only
            // satisfies the checked signature.
            return (ProductInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
