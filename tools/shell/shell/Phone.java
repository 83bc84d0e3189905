/*
 * Drives the app's activities under Robolectric as one device would, with a stack of
 * ActivityControllers holding the running activities, newest on top. Every action (open, tap,
 * type, back, pick) ends in settle, which runs idle. idle advances the main looper in 100 ms steps
 * and calls follow after each. follow turns the intents the app started into pushed activities,
 * closes finished ones with their results, and answers permission and settings requests as
 * allowPermissions says. screen renders the top window's visible views as indented text, then
 * reports toasts and notifications not seen before, using lastToast and listed as its memory.
 */
package shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The phone's screen and touch for the start and the tests: runs the app's activities as Android would start them. */
public class Phone {
    /**
     * The head is the top activity. Keeping the controllers, not just the activities, lets close
     * and follow drive the lifecycle steps themselves.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Only a toast whose text differs from this one is reported, so the same text shown twice in a
     * row appears once.
     */
    private String lastToast;
    /**
     * The shadow keeps returning the last request it recorded. Comparing against this by identity
     * answers each request exactly once.
     */
    private ShadowActivity.PermissionsRequest answered;
    private ShadowActivity.IntentSenderRequest answeredSender;
    /**
     * An identity set keeps each Notification object reported once, even if two are equal by
     * equals.
     */
    private final Set<Notification> listed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** How the phone's user answers the app's permission requests. */
    public boolean allowPermissions = true;

    /** Opens the launcher activity with the given intent (null: a plain launch). */
    public Phone open(Class<? extends Activity> launcher, Intent intent) {
        // the maps app is installed: it shows geo: addresses
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        // Registers a geo: handler for the maps package only when none resolves, so repeated open
        // calls add no duplicate filter and the app's geo intents find an activity.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")).setPackage(maps.getPackageName());
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(geo, 0) == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("geo");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
        }
        // A null intent becomes a home-screen launch. setClassName then aims either intent at the
        // given class, changing a caller's intent in place.
        Intent launch = intent != null ? intent : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        // setup drives the activity through create, start and resume to visible. settle then lets
        // its startup work and any activities it starts run.
        stack.push(Robolectric.buildActivity(launcher, launch).setup());
        settle();
        return this;
    }

    public Activity top() {
        // Gives null when every activity has closed, which AppShell takes as the end of the
        // session.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper while background work finishes, for about the given time. */
    public void idle(double seconds) {
        // Steps are tenths of the given time, at least one. For example, 2 seconds gives 20 steps,
        // 0.3 gives 3 and 0.05 gives 1. Each step advances the looper clock 100 ms and also sleeps
        // 100 ms of real time, so work on other threads, such as calls to the backend, can finish
        // before follow runs.
        for (int i = 0; i < Math.max(1, (int) (seconds * 10)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
    }

    /** Waits up to the given seconds until the condition holds; true if it did. */
    public boolean waitFor(double seconds, BooleanSupplier condition) {
        // The condition is checked before each 100 ms step and once more after the last. So 1.5
        // seconds allows 15 steps and 16 checks, and 0 seconds makes a single check with no
        // idling.
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) return true;
            idle(0.1);
        }
        return condition.getAsBoolean();
    }

    private void settle() {
        idle(0.3);
    }

    /** Starts what the app asked for, and closes what it finished. */
    private void follow() {
        while (!stack.isEmpty() && top().isFinishing()) close();
        // Finished activities were closed first, so their results reach the activity below before
        // anything new is pushed. getNextStartedActivity drains the application's started intents
        // one at a time, oldest first.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = null;
            if (next.getComponent() != null) {
                try {
                    // A component whose class is not on this classpath leaves cls null, and the
                    // intent is treated as leaving the app.
                    cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    cls = null;
                }
            }
            // Intents that name no app class are printed and dropped, for example a geo: view
            // aimed at the maps package. The permission dialog's intent is dropped silently
            // because the request is answered further on.
            if (cls == null) {
                // permission requests are answered below, as the phone's user would
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) System.out.println("(outside the app: " + next + ")");
                continue;
            }
            // The covered activity is paused and stopped as Android would do. One that is already
            // finishing is left for close instead.
            if (!stack.isEmpty() && !top().isFinishing()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, next).setup());
        }
        while (!stack.isEmpty() && top().isFinishing()) close();
        // A second close pass has already run, for activities that finished during their own
        // setup; only then is the top activity's last permission request read.
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        // The results array starts as zeros, which is PERMISSION_GRANTED. When permissions are
        // allowed, grantPermissions also makes later permission checks pass; otherwise every entry
        // becomes PERMISSION_DENIED.
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (allowPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            else java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // A system dialog started for a result (a location settings resolution): answered like permissions
        ShadowActivity.IntentSenderRequest sender = stack.isEmpty() ? null : shadowOf(top()).getLastIntentSenderRequest();
        // Each intent-sender request is answered once, by identity, with RESULT_OK when
        // allowPermissions is set and RESULT_CANCELED otherwise, and no data.
        if (sender != null && sender != answeredSender) {
            answeredSender = sender;
            shadowOf(top()).callOnActivityResult(sender.requestCode, allowPermissions ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }

    /** Closes the finished top activity and hands its result to the one below, if it was started for one. */
    private void close() {
        // The popped activity goes through pause, stop and destroy. An empty stack after that
        // leaves nothing to resume.
        Activity done = stack.pop().pause().stop().destroy().get();
        if (stack.isEmpty()) return;
        // The lower activity is restarted, then receives the result, then resumes, matching
        // Android's order of onActivityResult before onResume.
        stack.peek().restart();
        try {
            // The finished activity's own intent is matched against the requests the lower
            // activity made for a result. A RuntimeException here is swallowed, so the lower
            // activity resumes either way.
            shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
        stack.peek().resume();
    }

    private Dialog dialog() {
        // getShownDialogs can still list dialogs that were dismissed, so the first one still
        // showing is used. Otherwise null is returned and the activity window counts as the top.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return d;
        }
        return null;
    }

    /** The top window's root: a showing dialog, else the top activity. */
    public View root() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        if (top() == null) return "(no activity)\n";
        // The header names the top activity and notes a dialog over it, as in "[MainActivity +
        // dialog]".
        sb.append("[").append(top().getClass().getSimpleName()).append(dialog() != null ? " + dialog" : "").append("]\n");
        dump(root(), 0, sb);
        String toast = ShadowToast.getTextOfLatestToast();
        // lastToast is updated even when nothing is printed, so the comparison always uses the
        // latest toast text.
        if (toast != null && !toast.equals(lastToast)) sb.append("toast: ").append(toast).append('\n');
        lastToast = toast;
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add gives false for a notification already printed by an earlier call, so each
            // notification is reported once per session.
            if (!listed.add(n)) continue;
            sb.append("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            Intent opens = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            // The greedy pattern strips everything up to the last dot, so "x.y.Main" prints as
            // Main.
            if (opens != null && opens.getComponent() != null) sb.append(" opens ").append(opens.getComponent().getClassName().replaceAll(".*\\.", ""));
            sb.append('\n');
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        // A GONE or INVISIBLE view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        CharSequence description = v.getContentDescription();
        // Only views with an id name, non-empty text, a description or a checked state get a line,
        // for example "send Button \"Send\" disabled". Other views add no line and no indent, so
        // their children appear at the parent's depth.
        if (name != null || (text != null && text.length() > 0) || description != null || v instanceof Checkable) {
            sb.append("  ".repeat(depth)).append(name != null ? name : "-").append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
            if (description != null) sb.append(" [").append(description).append(']');
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            if (!v.isEnabled()) sb.append(" disabled");
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth, sb);
        }
    }

    private static String idName(View v) {
        // This rejects NO_ID and 0. A positive id without a resource entry, such as one made in
        // code, makes getResourceEntryName throw, and the method gives null.
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first visible view whose id name, text (trimmed, or its first line) or content description is the given one. */
    public View find(String key) {
        return find(root(), key);
    }

    private View find(View v, String key) {
        // isShown also fails when an ancestor is hidden, so the search never matches views inside
        // a hidden subtree.
        if (v == null || !v.isShown()) return null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // The search is depth-first with the parent checked before its children, so an outer match
        // wins. Text matches whole, trimmed or by first line, so "Hello\nthere" is found by
        // "Hello". A view with no description is compared against an empty string, so an empty key
        // matches it.
        if (key.equals(idName(v)) || key.contentEquals(v.getContentDescription() != null ? v.getContentDescription() : "")
                || text != null && (key.equals(text) || key.equals(text.trim()) || key.equals(text.split("\n", 2)[0]))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean tap(String key) {
        View v = find(key);
        if (v == null) return false;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
        return true;
    }

    public boolean type(String key, String text) {
        View v = find(key);
        if (v instanceof SearchView) {
            ((SearchView) v).setQuery(text, true);
        } else if (v instanceof EditText) {
            ((EditText) v).setText(text);
        } else {
            // A key that matches nothing, or matches a view that takes no text, returns false
            // without idling.
            return false;
        }
        settle();
        return true;
    }

    /** The camera or the gallery answers the app's last request for a picture with the image file; false if none. */
    public boolean pick(String file) throws IOException {
        ShadowActivity.IntentForResult request = null;
        // Drains every activity started for a result and keeps the last camera or gallery request.
        // Other requests drained here are discarded.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()) || Intent.ACTION_PICK.equals(r.intent.getAction())) request = r;
        }
        if (request == null) return false;
        byte[] picture = Files.readAllBytes(new File(file).toPath());
        Intent result = null;
        if (Intent.ACTION_PICK.equals(request.intent.getAction())) {
            // nanoTime keeps each picked image's uri distinct. The supplier builds a new stream
            // over the same bytes every time the uri is opened.
            Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
            shadowOf(top().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
            result = new Intent().setData(uri);
        } else {
            // A capture request is answered by writing the bytes to the output uri the app passed;
            // the result intent stays null.
            try (OutputStream out = top().getContentResolver().openOutputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(picture);
            }
        }
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
        return true;
    }

    public void back() {
        Dialog d = dialog();
        // A showing dialog takes the back press before the activity does.
        if (d != null) d.onBackPressed();
        else if (top() != null) top().onBackPressed();
        settle();
    }

    /** Draws the top window into a PNG file. */
    public void shot(String file) throws Exception {
        View root = root();
        // Bitmap.createBitmap rejects a zero size, so a root that was never laid out is drawn as 1
        // by 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(file);
        // Making the absolute path first gives a bare name such as shot.png the working directory
        // as its parent.
        if (out.getAbsoluteFile().getParentFile() != null) out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
