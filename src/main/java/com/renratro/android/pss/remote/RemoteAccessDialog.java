/*
 * Serves remote-support requests that arrive on a dedicated channel: authorize, checkAddonStatus
 * and installAddon. The status check and the install flow find the add-on package, store its name
 * in mPackageName, and report it as installed, installing or missing. When a store install
 * finishes, the channel is notified. An authorize request shows a consent dialog while the relay
 * host is resolved in parallel. On consent, it starts the add-on's session service with that relay
 * host and the stored package name. That step relies on mPackageName having been set by an earlier
 * status check or a finished install wait.
 */
package com.renratro.android.pss.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.communication.AgentDialog;
import com.renratro.android.pss.utils.GenericRunnable;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class RemoteAccessDialog extends AgentDialog
{
    private Context mContext;
    /**
     * Package name of the detected add-on. It is set by checkAddonStatus or by a finished install
     * wait and read when a session starts; it stays null until then.
     */
    private String mPackageName;
    private RemoteAccessUtil remoteUtil = null;

    public RemoteAccessDialog(Context context)
    {
        super(context);
        mContext = context;
        remoteUtil = new RemoteAccessUtil(mContext);

    }

    /**
     * This is the same preferences file in which RemoteAccessUtil writes and clears the
     * InstallingInProgress flag.
     */
    public SharedPreferences getRemotePrefs()
    {
        return mContext.getSharedPreferences("Remote", Context.MODE_PRIVATE);
    }

    @Override
    public void RegisterForActions()
    {

        // Each handler is keyed by the lowercased action name; for example, checkAddonStatus is
        // registered as checkaddonstatus.
        mDedicatedChannel.on("authorize".toLowerCase(mContext.getResources().getConfiguration().locale), SignedRequest.class).addCallback(new GenericRunnable<SignedRequest>()
        {
            public void run(SignedRequest arg)
            {
                showAuthorizationDialog(arg);
            }
        });

        mDedicatedChannel.on("checkAddonStatus".toLowerCase(mContext.getResources().getConfiguration().locale), String.class).addCallback(new GenericRunnable<String>()
        {
            public void run(String arg)
            {
                checkAddonStatus(arg);
            }
        });

        mDedicatedChannel.on("installAddon".toLowerCase(mContext.getResources().getConfiguration().locale), String.class).addCallback(new GenericRunnable<String>()
        {
            public void run(String arg)
            {
                installAddon(arg);
            }
        });

    }

    /**
     * Starts a background wait of up to 120 minutes for the package to appear. On success it
     * records the package name and sends addonInstalled on the channel; on timeout the package
     * info is null and nothing is sent.
     */
    private void notifyOnAddonInstalltion(String packageName)
    {
        final ListenableFuture<PackageInfo> waitForStoreFuture = remoteUtil.waitForStore(packageName, 120);
        // Because of directExecutor, the function runs on the polling thread that completes the
        // wait future.
        Futures.transform(waitForStoreFuture, new Function<PackageInfo, Void>()
        {
            @Override
            public Void apply(PackageInfo packageInfo)
            {
                if (packageInfo != null)
                {
                    mPackageName = packageInfo.packageName;
                    mDedicatedChannel.send("addonInstalled".toLowerCase(Locale.ROOT));
                }
                return null;
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Answers a status query with a JSON object. If the package is found, the state is installed,
     * with its name and version code. Otherwise the state is installing or missing, depending on
     * the InstallingInProgress flag. While that flag is set, a new wait is started so the channel
     * hears when the install completes.
     */
    private void checkAddonStatus(String packageName)
    {
        SharedPreferences sharedPrefs = getRemotePrefs();
        boolean installingInProgress = sharedPrefs.getBoolean("InstallingInProgress", false);

        PackageInfo addonPackageInfo = null;
        // A null or empty name skips the lookup. A package that is not installed throws, which
        // leaves addonPackageInfo null.
        if (StringUtils.isNotEmpty(packageName))
        {
            try
            {
                addonPackageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception exc)
            {
            }
        }

        // in debuggable builds, also accept any installed advanced support add-on package
        if (addonPackageInfo == null && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            try
            {
                // Iterables.find throws when no installed package matches, and the catch keeps
                // addonPackageInfo null.
                addonPackageInfo = Iterables.find(mContext.getPackageManager().getInstalledPackages(0), new Predicate<PackageInfo>()
                {
                    @Override
                    public boolean apply(PackageInfo packageInfo)
                    {
                        return packageInfo.packageName.contains("soluto.advancedsupport");
                    }
                });
            } catch (Exception exc)
            {
            }
        }

        JsonObject json = new JsonObject();
        if (addonPackageInfo != null)
        {
            // Storing the found package name here is what lets a later authorize start the session
            // in that add-on.
            this.mPackageName = addonPackageInfo.packageName;
            json.addProperty("AddonState", "installed");
            json.addProperty("PackageName", addonPackageInfo.packageName);
            json.addProperty("PackageVersionCode", addonPackageInfo.versionCode);
        } else
        {
            json.addProperty("AddonState", installingInProgress ? "installing" : "missing");
        }

        mDedicatedChannel.send("checkAddonStatusResult".toLowerCase(mContext.getResources().getConfiguration().locale), json);

        // Example: with the flag set and the package absent, the reply says installing. A new wait
        // then sends addonInstalled if the package appears within 120 minutes. Starting that wait
        // sets the flag again.
        if (installingInProgress)
        {
            notifyOnAddonInstalltion(packageName);
        }

    }

    /**
     * Resolves the relay-services host to an address and probes each regional relay name on its
     * own thread. The returned future holds the first relay whose address equals that one. If no
     * relay matches, or the lookup of the services host fails, the default host is returned.
     */
    private ListenableFuture<String> getRelayHost()
    {
        final String defaultHost = "prodenv6relayeastus.example"; // default

        String[] relayHostSuffixes = new String[]{
                "prodenv6relayeastus.example",
                "prodenv6relaywestus.example",
                "prodenv6relaynortheurope.example",
                "prodenv6relaynorthcentralus.example",
                "prodenv6relaysouthcentralus.example",
                "prodenv6relaywesteurope.example",
                "prodenv6relayeastasia.example",
                "prodenv6relaysoutheastasia.example",
        };

        // One thread per relay name lets all eight lookups run at once.
        final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(relayHostSuffixes.length));

        try
        {
            // This lookup blocks the calling thread, and a failure here goes straight to the catch
            // below.
            InetAddress address = InetAddress.getByName("relayservices.example");
            final String bestHost = address.getHostAddress();

            final SettableFuture<String> relayHostFuture = SettableFuture.create();

            // pick the relay whose address matches the one resolved for the relay services host
            Futures.allAsList(FluentIterable.from(Lists.newArrayList(relayHostSuffixes)).transform(new Function<String, ListenableFuture<?>>()
            {
                @Override
                public ListenableFuture<?> apply(final String relay)
                {
                    return executor.submit(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                InetAddress address = InetAddress.getByName(relay);
                                String host = address.getHostAddress();
                                // A relay whose lookup fails is skipped silently by the catch and
                                // simply counts as not matching.
                                if (bestHost.equals(host))
                                {
                                    // Several probes may match at the same time. set keeps only
                                    // the first value, so later matches are ignored.
                                    relayHostFuture.set(relay);
                                }
                            } catch (Exception exc)
                            {
                            }
                        }
                    });

                }

            })).addListener(new Runnable()
            {
                @Override
                public void run()
                {
                    // allAsList completes only after every probe has finished, so here the future
                    // either holds a match or receives the default. The pool is then shut down.
                    if (!relayHostFuture.isDone())
                    {
                        relayHostFuture.set(defaultHost);
                    }
                    executor.shutdown();
                }
            }, executor);

            return relayHostFuture;
        } catch (Exception exc)
        {
            // Any failure before the probes start yields an already completed future holding the
            // default host.
            return Futures.immediateFuture(defaultHost);
        }
    }

    /**
     * Asks the user to install the add-on. Choosing Install opens the store page and starts the
     * install wait; any other choice does nothing.
     */
    private void installAddon(final String packageName)
    {
        AlertDialog installDialog = new AlertDialog(mContext);
        installDialog.title = "Support Session Request";
        installDialog.message = "Please install Advanced Support Add-On";
        installDialog.positiveText = "Install";
        installDialog.negativeText = "Cancel";

        // The text fields are set above because getUserSelection copies them into the activity
        // intent when it is called.
        ListenableFuture<Integer> userSelectionFuture = installDialog.getUserSelection();
        Futures.transform(userSelectionFuture, new Function<Integer, Object>()
        {
            @Override
            public Object apply(Integer input)
            {
                // -1 is the positive button
                if (input.equals(-1))
                {
                    remoteUtil.goToStore(packageName);
                    notifyOnAddonInstalltion(packageName);
                }
                return null;
            }
        }, MoreExecutors.directExecutor());

    }

    /**
     * Relay resolution starts before the consent dialog is shown, so both run in parallel. After
     * the user allows the session, the start waits for relayFuture if it has not completed yet.
     */
    private void showAuthorizationDialog(final SignedRequest aSessionId)
    {

        final AlertDialog dialog = remoteUtil.getAuthorizeDialog();

        final ListenableFuture<String> relayFuture = getRelayHost();

        ListenableFuture<Integer> userSelectionFuture = dialog.getUserSelection();
        Futures.transform(userSelectionFuture, new Function<Integer, Void>()
        {
            @Override
            public Void apply(Integer userSelection)
            {
                // -1 is the positive button
                if (userSelection.equals(-1))
                {

                    Futures.transform(relayFuture, new Function<String, Void>()
                    {
                        @Override
                        public Void apply(String relayHost)
                        {
                            // This runs on the thread that completes the later of the two futures.
                            // mPackageName is read at this moment, not when the request arrived.
                            remoteUtil.startSession(mPackageName, aSessionId, relayHost, mDedicatedChannel);
                            return null;
                        }
                    }, MoreExecutors.directExecutor());

                } else
                {
                    // Declining only calls refuseSession, whose body is empty, so no reply is sent
                    // on the channel.
                    refuseSession();
                }
                return null;
            }
        }, MoreExecutors.directExecutor());

    }

    private void refuseSession()
    {

    }

}
