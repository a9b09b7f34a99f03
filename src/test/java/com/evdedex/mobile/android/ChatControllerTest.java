package com.evdedex.mobile.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;

import java.util.function.BooleanSupplier;

import local.server.ChatHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {

    @Test
    public void chatOpenedByEnableChatSendsReceivesAndEndsWithSurvey() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("LPMobilePreferences", 0).edit().putString("dispatch_url", LocalServer.BASE_URL).commit();
        // what BaseApplication does when the app's flag enables chat
        app.registerActivityLifecycleCallbacks(new ApplicationLifecycleHandler(app));
        Robolectric.buildService(VisitService.class).create();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        waitFor(() -> VisitService.getLastAgentAvailable());

        ChatController.enableChat();
        // the visitor taps the visit tab
        ChatServiceHolder.getInstance().getChatService(screen).startDefaultChatSession();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull(open);
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class, open).setup().get();
        View root = chat.getWindow().getDecorView();
        waitFor(() -> root.findViewById(5) != null);

        ((EditText) root.findViewById(5)).setText("My phone is slow");
        root.findViewById(6).performClick();
        waitFor(() -> ChatHandler.latest().received.contains("line {\"text\":\"My phone is slow\"}"));

        ChatHandler.agentSends("{\"type\":\"line\",\"source\":\"agent\",\"text\":\"Let us check it\",\"sender_name\":\"Ann\",\"line_id\":\"1\"}");
        waitFor(() -> find(root, "Let us check it") != null);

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

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
