package com.norbetro.android;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start command: the backend stand-in, waiting for the app's
 * background requests, and reading what a screen shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in (once per JVM) and forgets the event subscribers of earlier
     * tests, whose activities are gone.
     */
    public static void startServer() {
        BackendServer.start();
        try {
            java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A mobile number with this prefix that no user of the server has yet. */
    public static String newMobile(String prefix) {
        long n = System.nanoTime() % 100000000L;
        String mobile;
        do {
            mobile = String.format(prefix + "%08d", n++);
        } while (BackendServer.state().userByMobile(mobile) != null);
        return mobile;
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                looper.idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the screen");
                }
                Thread.sleep(20);
                looper.idleFor(java.time.Duration.ofMillis(20));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while of real time, so that background requests can answer. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Waits until an activity of this type is started, passing over the others started meanwhile
     * (such as the main screen's start-up pops); the screens started so far are all taken.
     */
    public static android.content.Intent started(android.content.ContextWrapper from, final Class<?> type) {
        final android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            android.content.Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (found[0] == null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the screen starts another, checks that it is of this type, and starts it. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts of a screen, as one string for assertions and their messages. */
    public static String texts(android.app.Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView()).toString();
    }

    /** The first shown text view of a view tree that shows this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
