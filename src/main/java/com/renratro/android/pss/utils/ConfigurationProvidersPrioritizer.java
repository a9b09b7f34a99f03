package com.renratro.android.pss.utils;

import java.util.Comparator;

/**
 * Orders configuration providers; providers that sort first are asked first.
 */
public interface ConfigurationProvidersPrioritizer extends Comparator<IConfigurationProvider> {

}
