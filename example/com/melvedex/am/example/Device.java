/*
 * The start: plays the device for the app under Robolectric (run by example/start.sh).
 * Launches the manifest's launcher activity (or -Ddevice.activity=Name) with its install-time
 * permissions granted, starts the activities and services the app starts, goes back when an activity
 * finishes (all of the task's on finishAffinity), taps Allow on permission requests, plays the other
 * apps asked for a result (camera, speech recognizer) and Play services' geofence events, lets Filter
 * filter on its worker thread and publish on the main looper as on a device, drives the
 * main looper between commands and reads commands on stdin, one a line:
 *   screen | tap <id|text> | row <listId> <n> | scroll <listId> | type [<id>[:<n>]] <text> | back
 *   | menu <id>|home | push <json data> | notification [n] | web <url> (follow a link in the page)
 *   | say <text> | geofence <zoneId> | location <lat> <lng> | log [word] | png <file> | wait | quit
 * It holds no app logic and no data.
 */
package com.melvedex.am.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.google.android.gms.location.Geofence;
import java.io.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.AffinityShadow.class, Device.FilterShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Activity's shadow, which also notes finishAffinity: on a device that closes the task's activities below. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        static boolean called;

        @Implementation
        protected void finishAffinity() {
            called = true;
            super.finishAffinity();
        }
    }

    /** Filter's shadow with nothing of its own: it stands in for Robolectric's, which filters and publishes at once. */
    @Implements(android.widget.Filter.class)
    public static class FilterShadow {
    }

    /** An activity on the back stack, with the intent and request code that started it. */
    static class Shown {
        final ActivityController<? extends Activity> c; final Intent intent; final int requestCode;
        Shown(ActivityController<? extends Activity> c, Intent intent, int requestCode) { this.c = c; this.intent = intent; this.requestCode = requestCode; }
    }

    /** A view on the screen; in a list row it also knows the list, the position and the row. */
    static class Item {
        final View v; final AdapterView<?> list; final int pos; final View row;
        Item(View v, AdapterView<?> list, int pos, View row) { this.v = v; this.list = list; this.pos = pos; this.row = row; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final List<Shown> stack = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<View, String> pages = new WeakHashMap<>();
    private final Set<View> snackbars = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<Notification> posted = new ArrayList<>();
    private Shown away; // the app's activity while another app it asked for a result runs, with that request
    private int toasts;

    @Test
    public void run() throws Exception {
        ShadowChoreographer.setPaused(true); // frames follow the device's clock, and don't push it on
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlatformTls.install();
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Set<String> normal = new HashSet<>(); // installing grants the permissions the platform's manifest calls normal
        for (PermissionInfo p : app.getPackageManager().getPackageArchiveInfo("/usr/share/android-framework-res/framework-res.apk",
                PackageManager.GET_PERMISSIONS).permissions) if (p.getProtection() == PermissionInfo.PROTECTION_NORMAL) normal.add(p.name);
        for (String p : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions)
            if (normal.contains(p)) shadowOf(app).grantPermissions(p);
        ResolveInfo speech = new ResolveInfo();
        speech.activityInfo = new ActivityInfo();
        speech.activityInfo.packageName = "device.speech";
        speech.activityInfo.name = "device.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), speech);
        String name = System.getProperty("device.activity", "");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        if (name.isEmpty()) name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        else if (!name.contains(".")) name = pkg + "." + name;
        launch.setComponent(new ComponentName(pkg, name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = "launch"; line != null; line = in.readLine()) {
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                if (w[0].equals("quit")) break;
                if (w[0].equals("launch") ? start(launch, -1) : command(w, rest)) {
                    waitForApp(w[0].matches("wait|push") ? 120 : 0);
                    if (!stack.isEmpty()) screen();
                }
            } catch (NoSuchElementException | IndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("[?] " + e.getMessage());
            } catch (Throwable e) {
                System.out.println("[crash] " + e);
                e.printStackTrace();
            }
            System.out.flush();
            if (stack.isEmpty()) break;
        }
        if (stack.isEmpty()) System.out.println("[app closed]");
    }

    /** Runs one command; true when it acted on the app (then the device waits and shows the screen). */
    private boolean command(String[] w, String rest) throws Exception {
        switch (w[0]) {
            case "": return false;
            case "screen": screen(); return false;
            case "wait": return true;
            case "tap": click(find(rest)); return true;
            case "type": type(w, rest); return true;
            case "scroll": // to the list's end, as a fling does: the list's scroll listener hears it stop
                AbsListView scrolled = (AbsListView) find(rest).v;
                AbsListView.OnScrollListener heard = shadowOf(scrolled).getOnScrollListener();
                if (heard != null) heard.onScrollStateChanged(scrolled, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                scrolled.setSelection(scrolled.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (heard != null) heard.onScrollStateChanged(scrolled, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                return true;
            case "row":
                AdapterView<?> list = (AdapterView<?>) find(w[1]).v;
                int n = Integer.parseInt(w[2]);
                if (list instanceof AbsListView) click(new Item(rowView(list, n), list, n, rowView(list, n)));
                else list.setSelection(n);
                return true;
            case "back":
                if (away != null) answer(Activity.RESULT_CANCELED, null);
                else if (dialog() != null) dialog().onBackPressed();
                else top().onBackPressed();
                return true;
            case "menu": return menu(rest);
            case "push":
                JSONObject data = new JSONObject(rest);
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(pkg);
                push.setClassName(pkg, app.getPackageManager().queryIntentServices(push, 0).get(0).serviceInfo.name);
                data.keys().forEachRemaining(key -> push.putExtra(key, data.optString(key)));
                startService(push);
                return true;
            case "notification":
                PendingIntent pi = posted.get(rest.isEmpty() ? posted.size() - 1 : Integer.parseInt(rest)).contentIntent;
                if (!shadowOf(pi).isActivity()) pi.send();
                else for (Intent i : shadowOf(pi).getSavedIntents()) start(i, -1);
                return true;
            case "web":
                for (Item it : items(false))
                    if (it.v instanceof WebView) {
                        WebViewClient client = shadowOf((WebView) it.v).getWebViewClient();
                        if (client == null || !client.shouldOverrideUrlLoading((WebView) it.v, rest)) ((WebView) it.v).loadUrl(rest);
                        return true;
                    }
                throw new NoSuchElementException("no web page on the screen");
            case "say":
                if (away == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(away.intent.getAction()))
                    throw new NoSuchElementException("nothing is listening");
                answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(rest))));
                return true;
            case "geofence": enterZone(rest); return true;
            case "location":
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(w[1]));
                fix.setLongitude(Double.parseDouble(w[2]));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                return true;
            case "log":
                for (ShadowLog.LogItem l : ShadowLog.getLogs())
                    if ((l.tag + ": " + l.msg).contains(rest)) System.out.println("[log] " + l.tag + ": " + l.msg);
                return false;
            case "png": png(rest); return false;
            default:
                System.out.println("commands: screen, tap <id|text>, row <listId> <n>, scroll <listId>, type [<id>[:<n>]] <text>, "
                        + "back, menu <id>|home, push <json>, notification [n], web <url>, say <text>, geofence <zoneId>, "
                        + "location <lat> <lng>, log [word], png <file>, wait, quit");
                return false;
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).c.get();
    }

    private boolean start(Intent intent, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return false; // answered in step()
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (ri != null && pkg.equals(ri.activityInfo.packageName)) cn = new ComponentName(pkg, ri.activityInfo.name);
        if (cn == null || !pkg.equals(cn.getPackageName())) {
            System.out.println("[external intent] " + intent.getAction() + " " + intent.getDataString() + " "
                    + (intent.getExtras() == null ? "" : intent.getExtras()));
            if (requestCode < 0 || stack.isEmpty()) return false;
            away = new Shown(stack.get(stack.size() - 1).c, intent, requestCode);
            away.c.pause().stop();
            if (MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) { // the camera records a short clip
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream clip = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(Paths.get("stubs/server/static/media/clip.mp4"), clip);
                }
                answer(Activity.RESULT_OK, new Intent().setData(output));
            }
            return true;
        }
        int clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
        for (int i = 0; i < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++)
            if (stack.get(i).c.get().getClass().getName().equals(cn.getClassName())) clear = Math.min(clear, i);
        for (Shown s : stack.subList(clear, stack.size())) s.c.get().finish();
        for (Shown s : new ArrayList<>(stack)) if (s.c.get().isFinishing()) finish(stack.indexOf(s), false);
        ActivityController<?> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1).c;
        if (prev != null) prev.pause();
        Shown s = new Shown(Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent), intent, requestCode);
        stack.add(s);
        try {
            s.c.setup();
        } catch (RuntimeException e) {
            stack.remove(s);
            if (prev != null) prev.resume();
            throw e;
        }
        if (prev != null) prev.stop();
        return true;
    }

    /** The other app is done: the app's activity comes back with the result. */
    private void answer(int resultCode, Intent data) {
        comeBack(away.c, away, resultCode, data);
        away = null;
    }

    /** An activity comes back to the front, with the result of what it started for one. */
    private void comeBack(ActivityController<?> c, Shown request, int resultCode, Intent data) {
        c.restart();
        if (request.requestCode >= 0) shadowOf(c.get()).receiveResult(request.intent, resultCode, data);
        c.resume();
    }

    /** As Play services does on entering a zone: fills the PendingIntent the app registered for a service with the event. */
    private void enterZone(String zoneId) throws Exception {
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            PendingIntent pi = PendingIntent.getService(app, 0, new Intent().setClassName(pkg, service.name), PendingIntent.FLAG_NO_CREATE);
            if (pi == null) continue;
            Geofence zone = new Geofence.Builder().setRequestId(zoneId).setCircularRegion(0, 0, 100)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) zone).writeToParcel(parcel, 0);
            ArrayList<byte[]> triggering = new ArrayList<>(Collections.singletonList(parcel.marshall()));
            parcel.recycle();
            pi.send(app, 0, new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", triggering));
            return;
        }
        throw new NoSuchElementException("no geofence registered");
    }

    /** Takes activity i off the stack; when it was on top, the one below gets its result and comes back. */
    private void finish(int i, boolean resumeBelow) {
        Shown s = stack.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) s.c.pause();
        if (wasTop && resumeBelow && !stack.isEmpty() && !top().isFinishing()) {
            ShadowActivity done = shadowOf(s.c.get());
            comeBack(stack.get(stack.size() - 1).c, s, done.getResultCode(), done.getResultIntent());
        }
        if (wasTop) s.c.stop();
        s.c.destroy();
    }

    /** Starts a service of this app; other apps' services (Google Play services...) are not on this device. */
    private void startService(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? app.getPackageManager().resolveService(intent, 0) : null;
        if (ri != null) cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        if (cn != null && pkg.equals(cn.getPackageName()))
            Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** One tick of the device: 50 ms of looper time, then whatever the app asked for. */
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        LinkedList<ShadowActivity.IntentForResult> started = new LinkedList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) started.addFirst(r);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) start(r.intent, r.requestCode);
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) startService(service);
        if (AffinityShadow.called) for (Shown s : stack) s.c.get().finish();
        AffinityShadow.called = false;
        for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).c.get().isFinishing()) finish(i, true);
        if (stack.isEmpty()) return;
        ShadowActivity.PermissionsRequest p = shadowOf(top()).getLastRequestedPermission();
        if (p != null && answered.add(p)) {
            System.out.println("[allow] " + String.join(", ", p.requestedPermissions));
            shadowOf(app).grantPermissions(p.requestedPermissions);
            int[] allGranted = new int[p.requestedPermissions.length]; // PERMISSION_GRANTED is 0
            top().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, allGranted);
        }
        List<Item> views = new ArrayList<>(); // a web page loads (no content is fetched): its clients hear so
        walk(top().getWindow().getDecorView(), null, 0, null, false, views);
        if (dialog() != null) walk(dialog().getWindow().getDecorView(), null, 0, null, false, views);
        for (Item it : views) {
            if (it.v instanceof ViewPager) ((ViewPager) it.v).computeScroll(); // a page change runs on while the pager draws
            if (it.v instanceof TextView && "snackbar_text".equals(name(it.v.getId())) && snackbars.add(it.v))
                System.out.println("[snackbar] " + ((TextView) it.v).getText());
            String url = it.v instanceof WebView ? shadowOf((WebView) it.v).getLastLoadedUrl() : null;
            if (url == null || url.equals(pages.put(it.v, url))) continue;
            WebViewClient client = shadowOf((WebView) it.v).getWebViewClient();
            WebChromeClient chrome = shadowOf((WebView) it.v).getWebChromeClient();
            if (client != null) client.onPageStarted((WebView) it.v, url, null);
            if (chrome != null) chrome.onProgressChanged((WebView) it.v, 100);
            if (client != null) client.onPageFinished((WebView) it.v, url);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> fresh = new ArrayList<>(); // numbered in posting order
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (posted.stream().noneMatch(old -> old == n)) fresh.add(n);
        fresh.sort(Comparator.comparingLong(n -> n.when));
        for (Notification n : fresh) {
            System.out.println("[notification " + posted.size() + "] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            posted.add(n);
        }
    }

    /**
     * Ticks until the screen, with no spinner turning, has not changed for 30 ticks (1.5 s real and looper
     * time, so that snackbars and controls that hide after a few seconds are still there) and at least
     * minTicks have passed, at most 25 s.
     */
    private void waitForApp(int minTicks) throws Exception {
        long deadline = System.currentTimeMillis() + 25000;
        String last = null;
        for (int quiet = 0, ticks = 0; !stack.isEmpty() && (quiet < 30 || ticks < minTicks) && System.currentTimeMillis() < deadline; ticks++, Thread.sleep(50)) {
            step();
            StringBuilder now = new StringBuilder(stack.isEmpty() ? "" : top() + " " + dialog());
            boolean loading = false; // a spinner tells the user to wait
            for (Item it : items(false)) {
                now.append(describe(it.v)).append('\n');
                loading |= it.v instanceof ProgressBar && ((ProgressBar) it.v).isIndeterminate()
                        || it.v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) it.v).isRefreshing();
            }
            String screen = now.toString().replaceAll("[0-9]", ""); // a running clock is no change
            quiet = screen.equals(last) && !loading ? quiet + 1 : 0;
            last = screen;
        }
    }

    /** The topmost dialog still showing over the foreground activity. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && (shown.get(i).getOwnerActivity() == null || shown.get(i).getOwnerActivity() == top())) return shown.get(i);
        return null;
    }

    /** The visible views: of an open dialog (it is modal), else of the activity. */
    private List<Item> items(boolean allRows) {
        List<Item> out = new ArrayList<>();
        if (!stack.isEmpty() && away == null) walk((dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView(), null, 0, null, allRows, out);
        return out;
    }

    /** Lists a list's rows (all of them, up to 60, or those on screen), a pager's current page only. */
    private void walk(View v, AdapterView<?> list, int pos, View row, boolean allRows, List<Item> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        out.add(new Item(v, list, pos, row));
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> l = (AdapterView<?>) v;
            int first = allRows ? 0 : l.getFirstVisiblePosition();
            for (int i = first; i < (allRows ? Math.min(l.getCount(), 60) : first + l.getChildCount()); i++) {
                View r = rowView(l, i);
                walk(r, l, i, r, allRows, out);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                if (!(g instanceof ViewPager) || g.getWidth() == 0 || g.getChildAt(i).getLeft() == g.getScrollX())
                    walk(g.getChildAt(i), list, pos, row, allRows, out);
        }
    }

    /** Row i of a list: the row on screen, or the one its adapter makes. */
    private View rowView(AdapterView<?> l, int i) {
        View c = l.getChildAt(i - l.getFirstVisiblePosition());
        return c != null ? c : l.getAdapter().getView(i, null, l);
    }

    private String name(int id) {
        try {
            return id == View.NO_ID || (id >>> 24) == 0 ? null : app.getResources().getResourceEntryName(id); // ids set in code are no resources
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String describe(View v) {
        String id = name(v.getId()) == null ? "" : " #" + name(v.getId());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().replace('\n', ' ').trim();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "(hint: " + t.getHint() + ")";
            if (text.isEmpty() && id.isEmpty()) return null;
            String kind = v instanceof EditText ? "Field" : v instanceof CompoundButton
                    ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : v instanceof Button ? "Button" : "Text";
            return kind + id + " \"" + text + "\"";
        }
        if (v instanceof ImageView && !id.isEmpty()) return "Image" + id;
        if (v instanceof WebView) return "Web" + id + " " + shadowOf((WebView) v).getLastLoadedUrl();
        if (v instanceof AdapterView) return "List" + id + " (" + ((AdapterView<?>) v).getCount() + " rows)";
        if (v instanceof Toolbar) {
            Menu m = ((Toolbar) v).getMenu();
            StringBuilder s = new StringBuilder("Menu" + id + ":" + (((Toolbar) v).getNavigationIcon() != null ? " home" : ""));
            for (int i = 0; i < m.size(); i++)
                if (m.getItem(i).isVisible()) s.append(" ").append(name(m.getItem(i).getItemId())).append("(").append(m.getItem(i).getTitle()).append(")");
            return s.toString().endsWith(":") ? null : s.toString();
        }
        return v.isClickable() && !id.isEmpty() ? "View" + id : null;
    }

    private void screen() {
        if (away != null) {
            System.out.println("== another app: " + away.intent.getAction() + (away.intent.getAction().equals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH) ? " (say <text>, or back)" : " (back)"));
            return;
        }
        System.out.println("== " + top().getClass().getName().replace(pkg + ".", "") + (dialog() != null ? " + dialog" : ""));
        StringBuilder row = null;
        for (Item it : items(true)) {
            if (row != null && (it.row == null || it.v == it.row)) System.out.println(row);
            if (it.row == null || it.v == it.row) row = it.v == it.row ? new StringBuilder("    row " + it.pos + ":") : null;
            String s = describe(it.v);
            if (s != null && row != null) row.append(" ").append(s);
            else if (s != null) System.out.println("  " + s);
        }
        if (row != null) System.out.println(row);
    }

    /** The view with that id name, else the one showing that text. */
    private Item find(String what) {
        List<Item> all = items(true);
        for (Item it : all) if (what.equals(name(it.v.getId()))) return it;
        for (Item it : all)
            if (it.v instanceof TextView && ((TextView) it.v).getText().toString().trim().equalsIgnoreCase(what)) return it;
        throw new NoSuchElementException("nothing called " + what + " on the screen");
    }

    /** type <id>[:<n>] <text> into that field (the n-th of that id), else type <text> into the focused field or the first one. */
    private void type(String[] w, String rest) {
        List<EditText> fields = new ArrayList<>();
        for (Item it : items(false)) if (it.v instanceof EditText) fields.add((EditText) it.v);
        int n = w.length > 2 && w[1].matches(".+:[0-9]+") ? Integer.parseInt(w[1].replaceAll(".*:", "")) : 1;
        for (EditText f : fields) if (w.length > 2 && w[1].replaceAll(":[0-9]+$", "").equals(name(f.getId())) && --n == 0) {
            f.setText(w[2]);
            return;
        }
        if (fields.isEmpty()) throw new NoSuchElementException("no text field on the screen");
        fields.stream().filter(View::isFocused).findFirst().orElse(fields.get(0)).setText(rest);
    }

    /** A tap: the first clickable view from there up; in a list row where none is, the row. */
    private void click(Item it) {
        for (View p = it.v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                p.performClick();
                return;
            }
            if (p == it.row) break;
        }
        if (it.list != null) it.list.performItemClick(it.row, it.pos, it.list.getItemIdAtPosition(it.pos));
        else it.v.performClick();
    }

    /** A menu item of the toolbar (home: its navigation button), else the activity's options item. */
    private boolean menu(String name) {
        int id = name.equals("home") ? android.R.id.home : app.getResources().getIdentifier(name, "id", pkg);
        if (id == 0) throw new NoSuchElementException("no menu item " + name);
        for (Item it : items(false)) {
            if (!(it.v instanceof Toolbar)) continue;
            Toolbar bar = (Toolbar) it.v;
            if (bar.getMenu().findItem(id) != null) return bar.getMenu().performIdentifierAction(id, 0) || true;
            for (int i = 0; id == android.R.id.home && i < bar.getChildCount(); i++)
                if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon())
                    return bar.getChildAt(i).performClick() || true;
        }
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        return true;
    }

    /** Draws the activity's window, and an open dialog over it, into a PNG file. */
    private void png(String name) throws Exception {
        File file = new File(name).isAbsolute() ? new File(name) : new File(System.getProperty("device.cwd", "."), name);
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        if (dialog() != null) {
            View dv = dialog().getWindow().getDecorView();
            c.drawColor(0x99000000);
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + file + " " + b.getWidth() + "x" + b.getHeight());
    }
}
