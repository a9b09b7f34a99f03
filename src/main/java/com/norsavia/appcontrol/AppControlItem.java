package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;

/**
 * An entry of an App Control list: a package, a category, or both.
 */
@PublicAPI
public interface AppControlItem {

    boolean isSuitable(String packageName);

    String getPackage();

    AppCategory getCategory();
}
