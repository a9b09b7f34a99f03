/*
 * Stores in-app notifications as JSON files named "<id>.json" in a private app directory, keyed by
 * channel message id. Beside each file, a directory named by the bare id holds the downloaded web
 * content and an optional data.json. Most reads, writes and deletes take one static monitor, and
 * the JSON file reads and writes also try a file lock. cacheNotification builds content in an
 * "<id>.tmp" directory and renames it into place only after every download succeeds.
 * notificationOpened and notificationClicked update the delivery flags, cancel any pending alarm
 * and shown system notification, save the result and broadcast a status-changed intent.
 */
package com.renratro.android.pss.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.common.reporting.genesis.GenesisEvent;
import com.renratro.android.common.service.beans.InAppNotificationServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.IoUtils;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class InAppNotificationRepository
{
    private static final String NOTIFICATION_EXTENSION = ".json";

    /**
     * Name of the data file inside each notification's cache directory. saveNotificationData
     * writes it and getNotificationData reads it back.
     */
    static final String NOTIFICATION_DATA_FILE = "data.json";

    private static final String NOTIFICATIONS_DIR = "notifications";

    private static Logger logger = LoggerFactory.getLogger(InAppNotificationRepository.class);

    /**
     * Static, so every instance in the process waits on the same monitor, since they all work on
     * the same directory.
     */
    private static final Object lock = new Object();

    /**
     * The directory can be removed at runtime by deleteNotifications. That is why readers check
     * exists() and writers call ensureDirectoryExists first.
     */
    private final File directory;

    private final Context context;

    public InAppNotificationRepository(final Context context)
    {
        // Keeping the application context means the repository does not hold on to a shorter-lived
        // context passed in by the caller.
        this.context = context.getApplicationContext();

        // Context.getDir creates the directory if it is missing, so it exists right after
        // construction.
        directory = context.getDir(NOTIFICATIONS_DIR, Context.MODE_PRIVATE);
    }

    public List<String> getNotificationIds()
    {
        synchronized (lock)
        {
            // The present branch returns a mutable copy, while the absent branch returns an
            // immutable empty list. For files "a.json" and "b.json" plus a cache directory "a",
            // the result is ["a", "b"], in whatever order File.list gives.
            return directory.exists() ? Lists.newArrayList(lookupNotificationIds()) : Collections.<String>emptyList();
        }
    }

    public List<InAppNotification> getNotifications()
    {
        synchronized (lock)
        {
            if (directory.exists())
            {
                final String[] ids = lookupNotificationIds();

                final List<InAppNotification> notifications = new ArrayList<InAppNotification>(ids.length);
                // getNotification locks the same monitor again, which Java monitors allow. Ids
                // whose files fail to parse or read return null and are skipped, so the list can
                // be shorter than ids.
                for (final String id : ids)
                {
                    final InAppNotification notification = getNotification(id);
                    if (notification != null)
                    {
                        notifications.add(notification);
                    }
                }

                return notifications;
            }
            else
            {
                return Collections.emptyList();
            }
        }
    }

    public InAppNotification getNotification(final String channelMessageId)
    {
        synchronized (lock)
        {
            if (directory.exists())
            {
                // For id "123" this resolves to "<directory>/123.json".
                final File file = new File(directory, getNotificationFilename(channelMessageId));
                if (file.exists())
                {
                    FileInputStream fis = null;
                    FileLock writeLock = null;
                    try
                    {
                        fis = new FileInputStream(file);
                        // This is a shared (read) lock over the whole file. tryLock does not wait,
                        // and if it returns null the read still goes ahead.
                        writeLock = fis.getChannel().tryLock(0, Long.MAX_VALUE, true);

                        final Gson gson = new Gson();
                        return gson.fromJson(new InputStreamReader(fis, Charsets.UTF_8), InAppNotification.class);
                    }
                    catch (JsonSyntaxException e)
                    {
                        logger.d("JSON parsing error while retrieving notification %s", e, channelMessageId);

                        // Remove the notification file that can no longer be parsed
                        safeDelete(file);
                    }
                    catch (Exception e)
                    {
                        // Any other failure, such as an I/O or lock error, leaves the file in
                        // place and makes the method return null.
                        logger.d("Error while retrieving notification %s", e, channelMessageId);
                    }
                    finally
                    {
                        IoUtils.closeQuietly(writeLock);
                        IoUtils.closeQuietly(fis);
                    }
                }
                else
                {
                    logger.a("Did not find notification %s", channelMessageId);
                }
            }

            return null;
        }
    }

    /**
     * Returns the raw contents of "<directory>/<id>/data.json". It returns null when the base
     * directory, cache directory or file is missing, or when reading fails.
     * IOUtils.toString(InputStream) decodes with the platform default charset.
     */
    public String getNotificationData(String channelMessageId)
    {
        String result = null;

        if (directory.exists())
        {
            File cacheDir = getNotificationCacheDirectory(channelMessageId);

            if (cacheDir.exists())
            {
                File dataFile = new File(cacheDir, NOTIFICATION_DATA_FILE);

                if (dataFile.exists())
                {
                    FileInputStream fis = null;

                    try
                    {
                        fis = new FileInputStream(dataFile);

                        result = IOUtils.toString(fis);
                    }
                    catch (IOException e)
                    {
                        logger.d("Error while retrieving notification data %s", e, channelMessageId);
                    }
                    finally
                    {
                        IoUtils.closeQuietly(fis);
                    }
                }
                else
                {
                    logger.a("Did not find notification data %s", channelMessageId);
                }
            }
        }

        return result;
    }

    /**
     * Creates the directory if needed and overwrites any earlier "<id>.json", because opening
     * FileOutputStream truncates the file.
     */
    public void saveNotification(final InAppNotification notification)
    {
        synchronized (lock)
        {
            ensureDirectoryExists();

            final File notificationCache = new File(directory, getNotificationFilename(notification));

            FileOutputStream fos = null;
            FileLock writeLock = null;
            try
            {
                fos = new FileOutputStream(notificationCache);
                // This is an exclusive lock. The file has already been truncated by the time it is
                // tried.
                writeLock = fos.getChannel().tryLock(0, Long.MAX_VALUE, false);

                OutputStreamWriter osw = new OutputStreamWriter(fos, Charsets.UTF_8);

                final Gson gson = new Gson();
                gson.toJson(notification, osw);
                // The writer buffers characters. Without this flush, closing only the underlying
                // stream in finally would drop the JSON that is still buffered.
                osw.flush();

                logger.a("Saved notification %s", notificationCache);
            }
            catch (IOException e)
            {
                logger.d("Error while saving notification %s", e, notificationCache);
            }
            finally
            {
                IoUtils.closeQuietly(writeLock);
                IoUtils.closeQuietly(fos);
            }
        }
    }

    private void saveNotificationData(File cacheDir, InAppNotification notification, String data)
    {
        File dataFile = new File(cacheDir, NOTIFICATION_DATA_FILE);

        FileOutputStream fos = null;

        try
        {
            fos = new FileOutputStream(dataFile);

            // String.getBytes() with no argument encodes with the platform default charset.
            fos.write(data.getBytes());

            logger.a("Saved notification data %s", dataFile);
        }
        catch (IOException e)
        {
            logger.d("Error while saving notification data %s", e, dataFile);
        }
        finally
        {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Dismisses the shown system notification, then removes both "<id>.json" and the "<id>" cache
     * directory.
     */
    public void deleteNotification(final String channelMessageId)
    {
        synchronized (lock)
        {
            if (directory.exists())
            {
                NotificationManager notificationManager =
                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Uses the same tag and id pair as cancelNotification: the message id as tag and
                // its hashCode as id.
                notificationManager.cancel(channelMessageId, channelMessageId.hashCode());

                // Clear the persisted notification
                final File notificationFile = new File(directory, getNotificationFilename(channelMessageId));
                safeDelete(notificationFile);

                // Clean up the cache directory
                safeDelete(getNotificationCacheDirectory(channelMessageId));
            }
        }
    }

    public void deleteNotifications()
    {
        synchronized (lock)
        {
            if (directory.exists())
            {
                // Deletes every stored JSON file and cache directory at once. Later saves recreate
                // the directory through ensureDirectoryExists.
                safeDelete(directory);
            }
        }
    }

    /**
     * A notification counts as cached when its cache directory exists, or when it has no URL and
     * so has nothing to download. Both cases need the base directory to exist; if it is missing,
     * even a notification without a URL yields false.
     */
    public boolean isNotificationCached(final InAppNotification notification)
    {
        if (directory.exists())
        {
            final File cacheDirectory = getNotificationCacheDirectory(notification);
            if (cacheDirectory.exists())
            {
                return true;
            }
            else if (TextUtils.isEmpty(notification.url))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at once for a notification without a URL, which matches isNotificationCached.
     * The context argument is used only by WebResourceCache.
     */
    public boolean cacheNotification(final Context context, final InAppNotification notification)
    {
        if (!TextUtils.isEmpty(notification.url))
        {
            boolean result = false;

            // Ensure the internal directory exists where we can house cached notifications
            ensureDirectoryExists();

            // Create a unique cache directory for the notification to store its data
            final File notificationCacheDirectory = getNotificationCacheDirectory(notification);
            if (notificationCacheDirectory.exists())
            {
                // Clears a stale cache so that the rename later in this method targets a free
                // name.
                safeDelete(notificationCacheDirectory);
            }

            // First create a temporary directory and try to cache all the files needed for the URL locally
            // if the operation is successful we will rename this temporary directory to its final name
            final File tmpCacheDirectory = new File(String.format("%s.tmp", notificationCacheDirectory.getAbsolutePath()));
            if (tmpCacheDirectory.exists())
            {
                safeDelete(tmpCacheDirectory);
            }
            tmpCacheDirectory.mkdirs();

            try
            {
                // Downloads the parameters data if using the dynamic template
                if ("Dynamic".equals(notification.templateType))
                {
                    // An IOException from the request is caught below, which deletes both
                    // directories and returns false.
                    cacheDynamicTemplateParams(tmpCacheDirectory, notification);
                }
                else if (ConfigurationManager.getInstance().get("UsePssProactiveNotificationDataDownload", Boolean.class, false))
                {
                    if (!TextUtils.isEmpty(notification.params))
                    {
                        cacheNotificationData(tmpCacheDirectory, notification);
                    }
                }

                // Downloads the html and referenced content
                final WebResourceCache htmlCache = new WebResourceCache(context, notification, tmpCacheDirectory);
                // The temporary directory is renamed only when the download reports success. A
                // false result from either cache() or renameTo leaves result false.
                if (htmlCache.cache())
                {
                    result = tmpCacheDirectory.renameTo(notificationCacheDirectory);
                }

                if (result)
                {
                    // Returning from inside try still runs finally, where result being true skips
                    // the cleanup.
                    return true;
                }
            }
            catch (Exception e)
            {
                logger.d("Unable to cache URL: %s", e, notification.url);
            }
            finally
            {
                // Clean up the temporary and final directories if anything should go wrong
                if (!result)
                {
                    // Deleting both directories means a failed attempt leaves nothing behind, so
                    // isNotificationCached keeps reporting false and a later call starts fresh.
                    safeDelete(tmpCacheDirectory);
                    safeDelete(notificationCacheDirectory);
                }
            }

            return false;
        }

        // No URL means nothing to download, so this counts as success.
        return true;
    }

    /**
     * Requests the message's dynamic parameters from the dynamic-template gateway and stores them
     * as data.json. When the response has no parameters, it only logs and saves nothing, and HTML
     * caching still continues.
     */
    private void cacheDynamicTemplateParams(File cacheDir, InAppNotification notification) throws IOException
    {
        JsonResponseHandler<DynamicTemplate> handler = new JsonResponseHandler<DynamicTemplate>(DynamicTemplate.class);

        RestClient client = new RestClient(context);

        // Builds a query such as "tenantId=T&endpointId=E&messageId=123".
        String data = "tenantId=" + GenesisEvent.getTenantId() + "&endpointId=" + client.getEndpointId() + "&messageId="
                + notification.channelMessageId;
        DynamicTemplate response = client.get(Gateway.DYNAMIC_TEMPLATE, "/v1/message", data, handler);

        if (response.dynamicDataParams == null)
        {
            logger.a("Dynamic template parameters missing.");
        }
        else
        {
            Gson gson = new Gson();
            // The TypeToken gives Gson the generic Map<String, Object> type, so the parameters are
            // written as one JSON object of their entries.
            String jsonFormat = gson.toJson(response.dynamicDataParams, new TypeToken<Map<String, Object>>() {
            }.getType());
            logger.b("data = " + jsonFormat);
            saveNotificationData(cacheDir, notification, jsonFormat);
        }
    }

    private void cacheNotificationData(final File cacheDirectory, final InAppNotification notification)
    {
        String data = PssInAppNotificationUtil.getNotificationData(context, notification.params);
        if (data != null)
        {
            // Example: the text "{\"a\":1}" wrapped in quotes becomes {"a":1}. Only escaped quotes
            // are unescaped; other escapes such as \n stay as they are.
            if (data.startsWith("\""))
            {
                // The data is a quoted & escaped JSON string, unescape it and remove the quotes
                data = data.substring(1, data.length() - 1).replace("\\\"", "\"");
            }

            saveNotificationData(cacheDirectory, notification, data);
        }
        else
        {
            // Thrown so that the catch in cacheNotification removes the partial cache and returns
            // false.
            throw new IllegalStateException("Notification data was expected but is missing.");
        }
    }

    /**
     * The state only changes when the notification is unopened, undelivered or flagged
     * deliverAgain. For example, opened=true, delivered=true and deliverAgain=false skips the
     * update. Even then, the analytics event below is still sent unless its configuration flag is
     * on.
     */
    public void notificationOpened(final InAppNotification notification)
    {
        if (!notification.opened || !notification.delivered || notification.deliverAgain)
        {
            cancelNotification(notification.channelMessageId);

            // Mark the notification as delivered and opened
            notification.delivered = true;
            notification.deliverAgain = false;
            notification.opened = true;
            // Set before saveNotification so the stored copy carries the flag.
            if (ConfigurationManager.getInstance().get("UsePssProactiveNotifications", Boolean.class, false))
            {
                // Tell the background operation to send the update open
                notification.updateOpened = true;
            }
            saveNotification(notification);

            // Broadcast after the save, so a receiver that reads the repository sees the new
            // flags.
            sendNotificationStatusChangedEvent(notification.channelMessageId);

            if (ConfigurationManager.getInstance().get("UsePssProactiveNotifications", Boolean.class, false))
            {
                // The service class comes from the implementation registry, and the intent action
                // tells it to handle only the opened update.
                Class serviceBeanClass = ImplementationRegistry.getInstance().getImplementationClass(InAppNotificationServiceBean.class);
                Intent intent = new Intent(context, serviceBeanClass);
                intent.setAction("update_opened_only");
                context.startService(intent);
            }
        }

        if (!ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false))
        {
            Analytics.Instance.createDispatcher("Notification").dispatch("Opened",
                    new Extra("OS", "Android"),
                    new Extra("NotificationHeadline", notification.headline),
                    new Extra("NotificationCategory", notification.conversationMessageCategory),
                    new Extra("NotificationUrl", notification.url),
                    new Extra("campaignId", notification.campaignId),
                    new Extra("abSegmentId", notification.abSegmentId));
        }
    }

    /**
     * Records delivery only; opened stays unchanged. A notification that is already delivered and
     * not flagged deliverAgain is left alone.
     */
    public void notificationClicked(final InAppNotification notification)
    {
        if (!notification.delivered || notification.deliverAgain)
        {
            cancelNotification(notification.channelMessageId);

            // Mark the notification as delivered; one without a URL is marked opened by notificationOpened.
            notification.delivered = true;
            notification.deliverAgain = false;
            saveNotification(notification);

            sendNotificationStatusChangedEvent(notification.channelMessageId);
        }
    }

    private void cancelNotification(String channelMessageId)
    {
        // Rebuilds the PendingIntent with the same component and request code used for scheduling,
        // so AlarmManager.cancel can match it. Intent extras are ignored when PendingIntents are
        // matched. For id "123" the request code is "123".hashCode() = 48690.
        Intent messageReceivedIntent = new Intent(context, ScheduledInAppNotificationBroadcastReceiver.class);
        messageReceivedIntent.putExtra("ChannelMessageId", channelMessageId);
        PendingIntent messageReceivedPendingIntent =
                PendingIntent.getBroadcast(context, channelMessageId.hashCode(), messageReceivedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(messageReceivedPendingIntent);
        // Also cancels the PendingIntent itself, so any other holder of it can no longer fire it.
        messageReceivedPendingIntent.cancel();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses the notification if it is on screen, using the same tag and hashCode pair as
        // deleteNotification.
        notificationManager.cancel(channelMessageId, channelMessageId.hashCode());
    }

    private void sendNotificationStatusChangedEvent(String channelMessageId)
    {
        Intent intent = new Intent("com.renratro.android.pss.notification.status.changed");
        // Receivers tell which notification changed by this extra, since every status change uses
        // the same action.
        intent.putExtra("ChannelMessageId", channelMessageId);
        context.sendBroadcast(intent);
    }

    private void ensureDirectoryExists()
    {
        synchronized (lock)
        {
            if (!directory.exists())
            {
                // Needed after deleteNotifications has removed the whole directory. The result of
                // mkdir is not checked here.
                directory.mkdir();
            }
        }
    }

    public File getNotificationCacheDirectory(final InAppNotification notification)
    {
        return getNotificationCacheDirectory(notification.channelMessageId);
    }

    public File getNotificationCacheDirectory(final String channelMessageId)
    {
        // The cache directory is named by the bare id and sits beside its JSON file; "123" gives
        // "<directory>/123".
        return new File(directory, channelMessageId);
    }

    private String getNotificationFilename(final InAppNotification notification)
    {
        return getNotificationFilename(notification.channelMessageId);
    }

    private String getNotificationFilename(final String channelMessageId)
    {
        // "123" becomes "123.json".
        return String.format("%s%s", channelMessageId, NOTIFICATION_EXTENSION);
    }

    private String parseNotificationFilename(final String filename)
    {
        int index = filename.indexOf(NOTIFICATION_EXTENSION);
        // Cuts at the first ".json", so "123.json" gives "123" and "x.json.json" gives "x". Names
        // from safeListFiles always end in ".json", so this never returns null on that path.
        return (index < 0) ? null : filename.substring(0, index);
    }

    private String[] lookupNotificationIds()
    {
        String[] result = safeListFiles(directory, NOTIFICATION_EXTENSION);

        // Overwrites the listed filenames in place with their ids.
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = parseNotificationFilename(result[i]);
        }

        return result;
    }

    private String[] safeListFiles(final File file, final String extension)
    {
        String[] result = null;
        if (file.exists() && file.isDirectory())
        {
            result = file.list(new FilenameFilter()
            {
                @Override
                public boolean accept(final File dir, final String filename)
                {
                    return filename.endsWith(extension);
                }
            });
        }

        // File.list returns null when the path is not a directory or cannot be read, so an empty
        // array lets callers loop without a null check.
        return (result == null) ? new String[0] : result;
    }

    private void safeDelete(final File file)
    {
        try
        {
            if (file.exists())
            {
                // forceDelete also removes directories recursively. Failures are logged and
                // swallowed, so callers continue as if the delete had happened.
                FileUtils.forceDelete(file);
            }
        }
        catch (Exception e)
        {
            logger.c("Unable to delete file or directory.", e);
        }
    }
}
