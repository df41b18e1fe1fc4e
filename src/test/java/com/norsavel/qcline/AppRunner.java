package com.norsavel.qcline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would see it: each activity that the app starts is created on top of the last, a finished
 * one goes and the one below resumes. Intents that no activity of the app answers are kept in {@link #external}.
 */
public class AppRunner {
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    public final List<Intent> external = new ArrayList<Intent>();

    public AppRunner(Application app) {
        this.app = app;
    }

    public Activity start(Intent intent) throws Exception {
        launch(intent);
        return settle();
    }


    /** The activity on top, or null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The running activity of that class, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (type.isInstance(controller.get())) {
                return type.cast(controller.get());
            }
        }
        return null;
    }

    /** Runs the main looper in steps of a second until nothing starts or finishes for five steps. */
    public Activity settle() throws Exception {
        int quiet = 0;
        while (quiet < 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = step() ? 0 : quiet + 1;
        }
        return top();
    }

    /** Takes the started intents and the finished activities; true when anything changed. */
    public boolean step() throws Exception {
        boolean changed = false;
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent); // Robolectric hands the newest first
        }
        for (Intent next : started) {
            launch(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (i < stack.size()) {
                    controller.destroy();
                } else {
                    controller.pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Creates the activity of the intent on top, without running the looper. */
    @SuppressWarnings("unchecked")
    public void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            external.add(intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** What a user sees: the activity on top, its visible texts, the last toast and a dialog that is showing. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("Activity: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        if (top != null) {
            texts(top.getWindow().getDecorView(), out);
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            out.append("Under it: ").append(stack.get(i).get().getClass().getName()).append('\n');
            texts(stack.get(i).get().getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            if (dialog instanceof AlertDialog) {
                out.append("  ").append(shadowOf((AlertDialog) dialog).getTitle()).append('\n');
                out.append("  ").append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
            }
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : external) {
            out.append("Handed to the system: ").append(intent).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
