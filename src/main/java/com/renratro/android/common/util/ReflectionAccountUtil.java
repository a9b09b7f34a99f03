package com.renratro.android.common.util;

import android.content.Context;
import android.os.Handler;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.util.util.Md5Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Reaches the account APIs only through reflection. Every accessor repeats the class and member
 * lookup; nothing is cached.
 */
public class ReflectionAccountUtil {

    private static final Logger LOGGER = LoggerFactory.a(ReflectionAccountUtil.class);

    public static Class<?> getAccountManagerClass() throws ClassNotFoundException {
        return Class.forName("android.accounts.AccountManager");
    }

    public static Class<?> getAccountClass() throws ClassNotFoundException {
        return Class.forName("android.accounts.Account");
    }

    public static Class<?> getAccountManagerCallbackClass() throws ClassNotFoundException {
        return Class.forName("android.accounts.AccountManagerCallback");
    }

    public static Method getAccountManagerGetMethod() throws ClassNotFoundException, NoSuchMethodException {
        return getAccountManagerClass().getMethod("get", Context.class);
    }

    public static Method getAccountsMethod() throws ClassNotFoundException, NoSuchMethodException {
        return getAccountManagerClass().getMethod("getAccounts");
    }

    public static Method getAccountsByTypeMethod() throws ClassNotFoundException, NoSuchMethodException {
        return getAccountManagerClass().getMethod("getAccountsByType", String.class);
    }

    public static Method clearPasswordMethod() throws ClassNotFoundException, NoSuchMethodException {
        return getAccountManagerClass().getMethod("clearPassword", getAccountClass());
    }

    public static Method removeAccountMethod() throws ClassNotFoundException, NoSuchMethodException {
        return getAccountManagerClass().getMethod("removeAccount", getAccountClass(),
                getAccountManagerCallbackClass(), Handler.class);
    }

    public static Field getAccountNameField() throws ClassNotFoundException, NoSuchFieldException {
        return getAccountClass().getField("name");
    }

    public static Field getAccountTypeField() throws ClassNotFoundException, NoSuchFieldException {
        return getAccountClass().getField("type");
    }

    public static Object getAccountManager(Context context) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        return getAccountManagerGetMethod().invoke(null, context);
    }

    public static Object[] getAccounts(Object accountManager) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Passing a null argument array invokes the no-argument method.
        return ((Object[]) getAccountsMethod().invoke(accountManager, (Object[]) null));
    }

    public static Object[] getAccountsByType(Object accountManager, String accountType) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ((Object[]) getAccountsByTypeMethod().invoke(accountManager, accountType));
    }

    /**
     * Clears the stored password of every account. Reflection failures propagate to the caller,
     * and accounts that come before a failure are already cleared.
     */
    public static void clearAllPasswords(Context context) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object accountManager = getAccountManager(context);
        Object[] accounts = getAccounts(accountManager);

        if (accounts != null) {
            for (Object account : accounts) {
                clearPasswordMethod().invoke(accountManager, account);
            }
        }
    }

    /**
     * accountTypesToKeep is a ';'-separated list of account types. With a null list, every account
     * is removed.
     */
    public static void removeAccountsOfType(Context context, String accountTypesToKeep)
            throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        Object accountManager = getAccountManager(context);
        Object[] accounts = getAccounts(accountManager);

        if (accounts != null) {
            for (Object account : accounts) {
                // Falls back to "" when the type cannot be read, so the comparisons below never
                // see null.
                String accountType = "";
                try {
                    accountType = (String) getAccountTypeField().get(account);
                }
                catch (Exception e) {
                    LOGGER.d("Failed to get account name", e);
                }
                if (accountTypesToKeep != null) {
                    String[] accountsToKeep = accountTypesToKeep.split(";");
                    boolean keep = false;
                    for (String accountTypeToKeep : accountsToKeep) {
                        if (accountType.equals(accountTypeToKeep)) {
                            keep = true;
                        }
                    }
                    if (!keep) {
                        // Removal is requested without a callback or handler, so the result is
                        // not observed here.
                        removeAccountMethod().invoke(accountManager, account, null, null);
                    }
                }
                else {
                    removeAccountMethod().invoke(accountManager, account, null, null);
                }
            }
        }
    }

    /**
     * Returns "" when there is no account of that type or any reflection step fails. Otherwise
     * returns the first account's name lowercased independently of the device locale.
     */
    public static String getFirstAccountNameByType(Context context, String accountType) {
        String accountName = "";
        try {
            Object accountManager = getAccountManager(context);
            Object[] accounts = getAccountsByType(accountManager, accountType);
            if (accounts != null && accounts.length > 0) {
                accountName = (String) getAccountNameField().get(accounts[0]);
            }
        }
        catch (Exception e) {
            // ignored: an empty name is returned
        }
        return accountName.toLowerCase(Locale.ROOT);
    }

    /**
     * Records in the prefs whether master sync was on before this call. true means this method
     * turned it off.
     */
    public static void disableMasterSync(AppPrefs device) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class<?> resolver = Class.forName("android.content.ContentResolver");
        Method setMethod = resolver.getMethod("setMasterSyncAutomatically", Boolean.TYPE);
        Method getMethod = resolver.getMethod("getMasterSyncAutomatically");
        Boolean enabled = (Boolean) (getMethod.invoke(null, (Object[]) null));
        if (enabled) {
            setMethod.invoke(null, Boolean.valueOf(false));
            device.setEnableGlobalSyncSettings(true);
        }
        else {
            device.setEnableGlobalSyncSettings(false);
        }
    }

    /**
     * Does not read the stored flag. It always turns master sync on and then clears the flag.
     */
    public static void restoreMasterSync(AppPrefs device) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class<?> resolver = Class.forName("android.content.ContentResolver");
        Method setMethod = resolver.getMethod("setMasterSyncAutomatically", Boolean.TYPE);
        setMethod.invoke(null, Boolean.valueOf(true));
        device.setEnableGlobalSyncSettings(false);
    }

    public static void storeHashedCredential(AppPrefs pref, String accountName, String accountToken) {

        if (accountToken != null && pref != null) {
            // The hash input is the name followed by the token, encoded with the platform default
            // charset. A null accountName becomes the text "null" in the concatenation.
            String handshakeToken = Md5Util.hexDigest((accountName + accountToken).getBytes());
            pref.setHandshakeToken(handshakeToken);
        }
    }
}
