package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorel.massageapplication.server.Backend;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared helper of the job tests: the backend replacement, waiting for answers, and driving screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public abstract class AppTest {
    protected static Backend backend;
    /**
     * Seeded from the clock in seconds mod 10^7, so a new run starts at new numbers; shared by
     * every test in the JVM.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 10000000));
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.startOnce();
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        // Always 11 digits: "139" plus the counter padded to 8, e.g. 1234567 gives 13901234567.
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (the backend answers on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Ten-second limit, checked every 20 ms; on timeout the failure names the latest toast to
        // show where the flow stopped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(final String text) {
        // Only the latest toast counts; an earlier one with this text that was replaced does not
        // match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup() creates, starts, resumes and shows the activity, so its views have a size before
        // they are used.
        return c.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Waits until the activity starts the given screen, and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Started intents are taken off the queue in order and ones for other screens are
            // dropped, so a later call cannot match them.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The new screen gets the intent the app built, with its extras.
        return start(cls, found[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) usable(a.findViewById(id))).setText(text);
    }

    /** Clicks the control once it is enabled (as a user waits for it). */
    protected static void click(Activity a, int id) {
        View v = usable(a.findViewById(id));
        waitFor(v::isEnabled);
        v.performClick();
        // Idling runs the work the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails on a control that a user cannot see: missing, hidden (itself or a parent), of no width, or out of
     * reach on a 640dp high phone (laid out at that height, scrolled to by its scrolling parents).
     */
    private static View usable(View v) {
        // shown() runs first; a view without an id fails at the name lookup.
        String name = shown(v).getResources().getResourceEntryName(v.getId());
        View root = v.getRootView();
        // Measures again at 640dp high instead of the configured 4000dp, e.g. 1280 px at density
        // 2, to judge the view as on a phone.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (640 * v.getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // immediate = true scrolls the scrolling parents at once, so the visibility check sees the
        // scrolled position.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        boolean reachable = v.getGlobalVisibleRect(new android.graphics.Rect());
        // The screen is laid out again at its own size before the assertion, so a failure leaves
        // the layout as it was.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name + " is out of reach on a phone", reachable);
        return v;
    }

    /** Fails on a view that is missing, hidden (itself or a parent) or of no width. */
    private static View shown(View v) {
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idle();
        // A width of 0 counts as not shown even when isShown() is true.
        assertTrue(v + " is not shown", v.isShown() && v.getWidth() > 0);
        return v;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(android.support.v7.widget.RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    protected static void assertText(String expected, Activity a, int id) {
        waitFor(() -> expected.equals(text(a, id)));
        assertEquals(expected, text(a, id));
    }

    /** Presses a button of the newest AlertDialog (DialogInterface.BUTTON_POSITIVE ...). */
    protected static void dialogButton(int which) {
        // Only an AlertDialog that is still showing counts; a dismissed one that is still the
        // latest does not.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the newest AlertDialog's list. */
    protected static void dialogItem(int position) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position is passed as the item id too.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text in the newest dialog. */
    protected static void dialogText(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains this text, ignoring case; the first one found is
        // clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            fail("no " + text + " in the dialog");
        }
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending picker or camera intent of the activity with an image (the user picks a photo). */
    protected static void pickImage(Activity a) {
        // Takes the newest result request off the queue; with none pending, .intent throws.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // A new content URI on each call, from nanoTime, with a four-byte stream behind it.
        Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // ---------------------------------------------------------- direct backend calls for a test's own setup

    protected static JSONObject post(String endpoint, String... kv) {
        try {
            JSONObject body = new JSONObject();
            // Arguments are key, value pairs sent as JSON strings; an odd count throws and fails
            // the test.
            for (int i = 0; i < kv.length; i += 2) {
                body.put(kv[i], kv[i + 1]);
            }
            Request r = new Request.Builder().url("http://203.0.113.10:8080/massage/appuser/" + endpoint)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
            // Any network or parse failure becomes an AssertionError.
            return new JSONObject(HTTP.newCall(r).execute().body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String upload() {
        try {
            RequestBody file = RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            Request r = new Request.Builder().url("http://203.0.113.10:8080/massage/appupload/upload.do")
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("img", "a.png", file).build()).build();
            // Answers the first stored name in pd.files.
            return new JSONObject(HTTP.newCall(r).execute().body().string()).getJSONObject("pd").getJSONArray("files").getString(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String md5(String s) {
        return com.melnorel.massageapplication.utils.JfUtility.Md5(s);
    }

    /** Clicks the view with id clickId in the list row that shows this text, once the row shows that view. */
    protected static void clickRow(View root, String text, int clickId) {
        final View[] target = new View[1];
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // Walks up from each matching text towards the root; the first ancestor holding a
                // shown clickId is clicked.
                for (View row = v; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                    View candidate = row.findViewById(clickId);
                    if (candidate != null && candidate.isShown()) {
                        target[0] = candidate;
                        return true;
                    }
                }
            }
            return false;
        });
        shown(target[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the map shows the device's position (its marker), as the user does before confirming. */
    protected static void waitForMapFix(Activity a) {
        // The marker counts as present once the map view's first child has any child of its own.
        ViewGroup surface = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mapview)).getChildAt(0);
        waitFor(() -> surface.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to the screen that asked for it with this intent. */
    protected static void returnResult(Activity from, Activity to, Intent request) {
        // Waits for finish() before reading the result the screen set.
        waitFor(() -> from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the screen the activity asked a result from last. */
    protected static Intent asked(Activity a) {
        // Takes the request off the queue, so each pending request is answered once.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Clicks the view under root that shows this text. */
    protected static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        shown(found.get(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view under root shows this text. */
    protected static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static android.net.NetworkInfo network;

    /** Takes the device's network away, or gives it back. */
    protected static void online(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The first call keeps the connected network, so later calls can give it back.
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Pulls the list and loads more with no network: the spinner stops, and the page that failed stays the next
     * one to load (owner holds the screen's page counter).
     */
    protected static void failedLoadsRecover(Object owner, View listView) {
        PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) listView;
        android.support.v4.widget.SwipeRefreshLayout spinner = (android.support.v4.widget.SwipeRefreshLayout) list.getChildAt(0);
        // The finally block restores the network even when an assertion fails.
        online(false);
        try {
            list.refresh();
            waitFor(() -> !spinner.isRefreshing());
            // owner must have an int field named currentPage; a failed load-more must leave it as
            // it was.
            int page = ReflectionHelpers.getField(owner, "currentPage");
            ((PullLoadMoreRecyclerView.PullLoadMoreListener) ReflectionHelpers.getField(list, "listener")).onLoadMore();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, (int) ReflectionHelpers.getField(owner, "currentPage"));
        } finally {
            online(true);
        }
    }

    /** Puts the device at this position, with this address for the geocoder. */
    protected static void deviceAt(double lat, double lon, String line, String city, String district) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
        a.setAddressLine(0, line);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setLatitude(lat);
        a.setLongitude(lon);
        // The geocoder answers every lookup with this single address.
        shadowOf(com.baidu.mapapi.SDKInitializer.getGeocoder(app)).setFromLocation(java.util.Collections.singletonList(a));
    }

    /** The app as it is after a login of this role ("User" client, "Work" technician) with this token. */
    protected static void signedIn(String file, String token) {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // usertype is "0" for the "User" file and "1" for any other file.
        com.melnorel.massageapplication.utils.SharedPrefusUtil.putValue(c, "APP", "usertype", file.equals("User") ? "0" : "1");
        com.melnorel.massageapplication.utils.SharedPrefusUtil.putValue(c, "APP", "density", "2.0");
        com.melnorel.massageapplication.utils.SharedPrefusUtil.putValue(c, file, "apptoken", token);
    }

    /** Registers a client through the backend and answers his token. */
    protected static String client(String phone, String password) throws Exception {
        // Sends a code first, so the backend has one to return from smsCode(phone).
        post("sendsmscode.do", "phone", phone);
        return post("regist.do", "phone", phone, "password", md5(password), "code", backend.smsCode(phone))
                .getJSONObject("pd").getString("apptoken");
    }

    protected static String id(String token) throws Exception {
        JSONObject r = post("loginToken.do", "apptoken", token);
        return r.getJSONObject("pd").getString("userid");
    }

    /** Tops up a client's balance as a paid Alipay recharge reports it. */
    protected static void topUp(String token, String money) throws Exception {
        // The second call confirms the recharge using the number the first call returned.
        String no = post("recharge.do", "apptoken", token, "money", money, "paytype", "2").getJSONObject("pd").getString("no");
        post("payback", "apptoken", token, "no", no, "status", "1");
    }

    /** A client's order of service 1 from the technician, paid from the balance, starting now; answers the order id. */
    protected static String order(String clientToken, String techId) throws Exception {
        return order(clientToken, techId, "10元");
    }

    protected static String order(String clientToken, String techId, String fare) throws Exception {
        // Every order tops up 500 first, so the balance covers the money of 128.
        topUp(clientToken, "500");
        // The start and end times are both the current minute.
        String stm = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        post("addorder.do", "apptoken", clientToken, "tid", "1", "sid", techId, "stm", stm, "etm", stm, "address", "南山区科技园 1栋",
                "lat", "22.55", "lon", "113.94", "cname", "客户", "cphone", "13800000000", "fare", fare, "count", "1",
                "money", "128", "paytype", "0");
        // The first order in the list is taken as the one just added.
        return post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0).getString("oid");
    }

    /** The technician serves the order from start to end. */
    protected static void serve(String techToken, String oid) {
        post("startorder.do", "apptoken", techToken, "id", oid);
        post("endorder.do", "apptoken", techToken, "id", oid);
    }

    /** Registers an approved technician offering service 1 on every day from 00:00 to 23:00; answers his token. */
    protected static String technician(String phone, String password, String name) throws Exception {
        post("sendsmscode.do", "phone", phone);
        String token = post("regists.do", "phone", phone, "password", md5(password), "code", backend.smsCode(phone))
                .getJSONObject("pd").getString("apptoken");
        // The first call fills the profile with three uploaded images; the second sets the address
        // and position.
        post("modifyDatas.do", "apptoken", token, "name", name, "status", "0", "sex", "0", "birthday", "1990-1-1",
                "idcard", "11010519491231002X", "idcardup", upload(), "idcarddown", upload(), "handcard", upload(),
                "introduce", "十年推拿经验");
        post("modifyDatas.do", "apptoken", token, "address", "中国广东省深圳市南山区科技园", "lat", "22.54", "lon", "113.95");
        post("setserver.do", "apptoken", token, "id", "1;2;");
        StringBuilder slots = new StringBuilder();
        for (int h = 0; h < 24; h++) {
            // slots becomes "00:00,01:00,...,23:00," with a trailing comma.
            slots.append(String.format("%02d:00,", h));
        }
        StringBuilder content = new StringBuilder();
        for (String w : new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}) {
            // Days are joined by ';', each written as day##slots, e.g.
            // "周一##00:00,...,23:00,;周二##...".
            content.append(content.length() > 0 ? ";" : "").append(w).append("##").append(slots);
        }
        post("setservertm.do", "apptoken", token, "content", content.toString());
        return token;
    }
}
