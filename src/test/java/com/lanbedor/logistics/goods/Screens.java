package com.lanbedor.logistics.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import com.google.gson.JsonObject;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens under Robolectric the way a user moves through them. */
public class Screens {

    /**
     * Gives the test a request queue of its own. The app's queue is static and outlives a test; a reply that the last
     * test left undelivered on its main looper would hold back every later request to the same address.
     */
    public static void newRequestQueue() {
        if (RequestManager.getRequestQueue() != null) {
            RequestManager.getRequestQueue().stop();
        }
        try {
            Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stand-in back at its seed, a request queue of the test's own, and the seeded shipper 13800138000 signed in. */
    public static BackendServer signedIn() {
        BackendServer server = BackendServer.start();
        server.reset();
        newRequestQueue();
        signIn(1);
        return server;
    }

    /** Stores what a sign-in as the seeded account with this id stores. */
    public static void signIn(int id) {
        JsonObject account = BackendServer.start().row("accounts", id);
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.setValue(app, "passportId", account.get("passportId").getAsString());
        SPUtil.setToken(app, account.getAsJsonArray("tokens").get(0).getAsString());
        SPUtil.setPhone(app, account.get("mobile").getAsString());
        SPUtil.setMark(app, account.get("mark").getAsString());
        SPUtil.saveRealId(app, id);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run for the given time, delivering animations, timers and server replies on the way. */
    public static void idle(long millis) {
        for (long spent = 0; spent < millis; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen the app started last, started for real, after checking that it is the expected one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Idles until the app starts another screen (replies from the stand-in arrive on other threads), then follows it. */
    public static <T extends Activity> T await(Class<T> expected, long millis) {
        for (long spent = 0; spent < millis; spent += 100) {
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                break;
            }
            idle(100);
        }
        return follow(expected);
    }

    /**
     * Idles until the latest toast shows the last of the words, checks that the toasts shown since the last wait were
     * these words and no others, and clears them, so that the next wait passes only on a toast shown after it.
     */
    public static void toast(String... words) {
        String latest = words[words.length - 1];
        for (int spent = 0; spent < 10000 && !latest.equals(ShadowToast.getTextOfLatestToast()); spent += 100) {
            idle(100);
        }
        String shown = ShadowToast.getTextOfLatestToast();
        int count = ShadowToast.shownToastCount();
        boolean all = true;
        for (String word : words) {
            all &= ShadowToast.showedToast(word);
        }
        ShadowToast.reset();
        assertEquals(latest, shown);
        assertEquals(count + " toasts shown, not only " + Arrays.toString(words), words.length, count);
        assertTrue(Arrays.toString(words) + " not all shown", all);
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the visible view whose text contains the given words (or the clickable view it lies in, as a finger would). */
    public static void clickText(Activity screen, String words) {
        View view = find(screen.getWindow().getDecorView(), words);
        assertNotNull("nothing shows " + words, view);
        view.performClick();
    }

    private static View find(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words) && tappable(view) != null) {
            return tappable(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view itself or its nearest clickable parent; null when a tap on it does nothing. */
    private static View tappable(View view) {
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The texts a user sees under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
