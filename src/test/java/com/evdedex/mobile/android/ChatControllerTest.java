package com.evdedex.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdedex.mobile.android.networking.sse.ChatConnectionHandler;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.chat.ChatService;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.BrandingBar;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;
import com.evdedex.mobile.android.ui.chat.WebViewFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import local.server.ChatHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evdedex.mobile.android.networking.CallDurationReceiver")   // it reads the phone's clock
public class ChatControllerTest {

    @Test
    public void readmeExampleOpensChatSendsReceivesAndEndsWithSurvey() {
        LocalServer.start();
        Application application = RuntimeEnvironment.getApplication();
        // ---- README "Using the chat SDK", as written ----
        // when the app starts
        application.getSharedPreferences("LPMobilePreferences", 0).edit()
                .putString("dispatch_url", "http://127.0.0.1:18089").commit();      // the local server
        application.registerActivityLifecycleCallbacks(new ApplicationLifecycleHandler(application));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();   // (the phone shows a screen)
        // in a screen (activity) that shows
        activity.startService(new Intent(activity, VisitService.class));            // the visit: is an agent there?
        ChatController.enableChat();
        final ChatService chat = ChatServiceHolder.getInstance().getChatService(activity);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            boolean opened;
            public void run() {
                if (!opened && VisitService.getLastAgentAvailable()) {              // the visit answered: an agent is there
                    chat.startDefaultChatSession();                                 // opens ChatMainActivity, connects
                    opened = true;
                }
                int connection = ChatConnectionHandler.getConnectionState();        // 1: connected, 4: failed
                if (opened && connection == 1) {
                    chat.getChatManager().sendTextMessage("My phone is slow");      // as the screen's Send button does
                } else if (!opened || connection != 4) {
                    handler.postDelayed(this, 100);                                 // look again
                }
            }
        });
        // ---- end of the README's lines; the phone starts what they asked for and runs its main thread ----
        Intent visit;
        do { visit = shadowOf(application).getNextStartedService(); } while (!visit.getComponent().getClassName().equals(VisitService.class.getName()));
        Robolectric.buildService(VisitService.class, visit).create().startCommand(0, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ChatMainActivity screen = Robolectric.buildActivity(ChatMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> ChatHandler.latest() != null && ChatHandler.latest().received.contains("line {\"text\":\"My phone is slow\"}"));

        ChatHandler.agentSends("{\"type\":\"line\",\"source\":\"agent\",\"text\":\"Let us check it\",\"sender_name\":\"Ann\",\"line_id\":\"1\"}");
        waitFor(() -> find(root, "Let us check it") != null);
        ((EditText) root.findViewById(5)).setText("It gets hot");                  // the visitor answers on the screen
        assertTrue(root.findViewById(6).isEnabled());
        root.findViewById(6).performClick();
        waitFor(() -> ChatHandler.latest().received.contains("line {\"text\":\"It gets hot\"}"));

        ChatHandler.agentSends("{\"type\":\"survey\",\"postchat\":{\"id\":7,\"header\":\"How did we do?\",\"questions\":"
                + "{\"q1\":{\"label\":\"Anything to add?\",\"order\":1,\"type\":\"Text Field\"}}}}");
        ChatHandler.agentSends("{\"type\":\"outro\"}");
        waitFor(() -> find(root, "How did we do?") != null);
        find(root, "Next").performClick();
        waitFor(() -> root.findViewById(5555551) != null);
        ((EditText) root.findViewById(5555551)).setText("Thanks");
        find(root, "Done").performClick();
        waitFor(() -> ChatHandler.latest().received.contains(
                "survey {\"postchat\":{\"id\":7,\"questions\":[{\"question_id\":\"q1\",\"answer\":\"Thanks\"}]}}"));
    }

    @Test
    public void callOfMoreThanAMinuteDuringAVisitIsReportedWithItsMinutes() {
        Application application = startAppWithLocalServer();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().startService(new Intent(screen.get(), VisitService.class));
        Intent visit;
        do { visit = shadowOf(application).getNextStartedService(); } while (!visit.getComponent().getClassName().equals(VisitService.class.getName()));
        Robolectric.buildService(VisitService.class, visit).create().startCommand(0, 1);
        waitFor(VisitService::getLastAgentAvailable);

        screen.pause().stop();                                                      // the visitor calls: the dialer comes over the app
        application.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "18005550199"));
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));           // a call of 65 s on the phone's clock
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        screen.restart().resume();
        waitFor(() -> new ArrayList<>(LocalServer.received()).stream()
                .anyMatch(r -> r.body != null && r.body.contains("\"CALL_DURATION\":\"65\"")));
    }

    @Test
    public void chatWebViewStaysWhenThePhoneTurns() {
        Application application = startAppWithLocalServer();
        Robolectric.buildService(VisitService.class).create();                      // the visit loads the chat's branding
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        WebViewFragment web = new WebViewFragment();                                // as ChatViewManager shows a link
        Bundle args = new Bundle();
        args.putString("load_url", "http://127.0.0.1:18089/help");
        web.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, web).commitNow();
        screen.recreate();                                                          // the phone turns
        assertTrue(screen.get().findViewById(66666660) != null);                    // the page is still shown
    }

    @Test
    public void brandingBarKeepsOneViewAfterMessagesComeAndGo() {
        startAppWithLocalServer();
        Robolectric.buildService(VisitService.class).create();                      // the visit loads the chat's branding
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrandingBar bar = new BrandingBar(activity, activity);
        activity.setContentView(bar);
        for (int i = 0; i < 3; i++) {
            bar.showMessage("Ann is now helping you");                              // slides in, and the logo returns after it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertEquals(1, bar.getChildCount());
    }

    /** The local server runs, and the app starts as the README says, with its dispatch URL pointed at that server. */
    private static Application startAppWithLocalServer() {
        LocalServer.start();
        Application application = RuntimeEnvironment.getApplication();
        application.getSharedPreferences("LPMobilePreferences", 0).edit()
                .putString("dispatch_url", "http://127.0.0.1:18089").commit();
        application.registerActivityLifecycleCallbacks(new ApplicationLifecycleHandler(application));
        return application;
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));   // the main thread's clock moves with the wait
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The visible view showing the text (a label or a button), or null. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
