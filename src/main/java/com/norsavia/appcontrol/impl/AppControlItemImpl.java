/*
 * Defines a serializable app-control rule that matches a package by exact name, by category, or by
 * both. When the rule has a category, matching asks the shared categorizer for the category of the
 * tested package.
 */
package com.norsavia.appcontrol.impl;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.AppControlItem;

import java.io.IOException;
import java.io.Serializable;

public final class AppControlItemImpl implements AppControlItem, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String tag = AppControlItemImpl.class.getSimpleName();

    private final String mPackageName;
    private final AppCategory mCategory;

    public AppControlItemImpl(String packageName, AppCategory category) {
        mPackageName = packageName;
        mCategory = category;
    }

    /*
     * If mPackageName is defined app should have same package name to fit the criteria.
     * If mCategory is defined app should have same category to fit the criteria.
     */
    @Override
    public boolean isSuitable(String packageName) {
        // A criterion left null counts as met, so a rule with only a category matches every
        // package in that category, and a rule with neither set matches every package.
        boolean packageNameIsSame = true;
        boolean categoryIsSame = true;

        if (this.mPackageName != null) {
            packageNameIsSame = this.mPackageName.equals(packageName);
        }

        if (this.mCategory != null) {
            // Starts as false, so when the categorizer throws an IOException the exception is
            // swallowed and the rule does not match.
            categoryIsSame = false;
            try {
                AppCategorizer categorizer = AppCategorizer.getInstance();
                AppCategory category = categorizer.getCategory(packageName);
                if (this.mCategory == category) {
                    categoryIsSame = true;
                }
            } catch (IOException ignored) {
            }
        }

        // Example: a rule with package "a" and a category, tested on "b", returns false; the
        // categorizer is still queried first.
        return packageNameIsSame && categoryIsSame;
    }

    @Override
    public String getPackage() {
        return mPackageName;
    }

    @Override
    public AppCategory getCategory() {
        return mCategory;
    }

    @Override
    public String toString() {
        // Three fixed pieces are placed around the package name and the category; a null field
        // appears as "null".
        return new StringBuilder(decode(encodedData[6], encodedData[34], encodedData[34] - 2).intern()).append(mPackageName)
                .append(decode(23, 61, encodedData[17]).intern())
                .append(mCategory)
                .append(decode(encodedData[6], encodedData[6] + 1, (encodedData[6] + 1) | 0xc).intern())
                .toString();
    }


    private static final byte[] encodedData = {55, -115, 45, -105, -27, 46, -1, -46,
            43, -2, 5, -3, -4, -4, -36, 42, -16, 7, -78, 79, -16, 1, 7, -11, 5, -3,
            -44, -27, 66, -3, 18, -16, 1, 7, 2, 6, -64, -27};
    private static int seed = 160;

    // Decodes a string from encodedData
    private static String decode(int a, int b, int c) {
        int x = 93 - b;
        int size = 25 - c * 2;
        int y = a + 4;
        byte[] array = encodedData;
        byte[] result = new byte[size];
        if (array == null) {
            x = size + x + 1;
        }
        for (int i = 0; i < size - 1; ++i) {
            result[i] = (byte) x;
            y++;
            x = array[y] + x + 1;
        }
        result[size - 1] = (byte) x;
        return new String(result, 0);
    }
}
