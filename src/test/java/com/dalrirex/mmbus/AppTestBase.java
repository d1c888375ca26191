package com.dalrirex.mmbus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;
import com.dalrirex.mmbus.utils.Session_manag;
import com.leo.simplearcloader.SimpleArcDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in once on a loopback port and points AppConstant at it before the app
 * loads AppConstant; resets the stand-in and the app's shared booking state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ApiStub SERVER = startServer();
    /** The travel date the tests book for, unpadded as the app sends it. */
    protected static final String DOJ = "2030-12-5";

    private static ApiStub startServer() {
        try {
            ApiStub stub = ApiStub.start(0);
            System.setProperty("mmbus.baseUrl", stub.baseUrl());
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private HttpServer errorPage;
    private final Map<Field, Object> movedUrls = new HashMap<>();

    @Before
    public void resetState() {
        SERVER.reset();
        MyApplication.seatToBook.clear();
    }

    @After
    public void restoreUrls() throws IllegalAccessException {
        for (Map.Entry<Field, Object> moved : movedUrls.entrySet()) {
            moved.getKey().set(null, moved.getValue());
        }
        if (errorPage != null) {
            errorPage.stop(0);
        }
    }

    /**
     * Points the named AppConstant endpoints, for this test only, at a loopback server that answers
     * 200 with an HTML error page instead of JSON.
     */
    protected void answerNotJson(String... endpoints) throws Exception {
        errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        for (String endpoint : endpoints) {
            Field url = AppConstant.class.getField(endpoint);
            movedUrls.put(url, url.get(null));
            url.set(null, "http://127.0.0.1:" + errorPage.getAddress().getPort() + "/");
        }
    }

    /** Whether a progress dialog (SimpleArcDialog) is still on screen. */
    protected static boolean loaderShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SimpleArcDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Idles the main looper until the condition holds, so AsyncHttpClient and AsyncTask answers arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest alert (CFAlertDialog is an AlertDialog), once it shows the given text. */
    protected static AlertDialog waitForAlert(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(messageOf(d));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String messageOf(Dialog dialog) {
        TextView view = dialog.findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Calls the stand-in directly over HTTP, to make the users and bookings a test starts from. */
    protected static JSONObject call(String method, String endpoint, String... fields) {
        try {
            StringBuilder query = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                if (query.length() > 0) query.append('&');
                query.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            boolean get = method.equals("GET");
            URL url = new URL(SERVER.baseUrl() + endpoint + (get ? "?" + query : ""));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a user on the stand-in and returns its id. */
    protected static int signUp(String name, String email, String password) {
        return call("POST", "signup", "full_name", name, "phone", "0912345678",
                "password", password, "email", email).optInt("user_id");
    }

    /** Stores the session that a login leaves and opens the home screen, as a login does. */
    protected static NewActvity openHome(int userId, String name, String email) {
        new Session_manag(RuntimeEnvironment.getApplication()).SessionStore(userId, name, name, email);
        NewActvity activity = Robolectric.buildActivity(NewActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Puts a screen into the home screen's frame the way the app's own screens open each other. */
    protected static <F extends Fragment> F showInFrame(NewActvity activity, F fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame, fragment, "")
                .commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Holds seats on the stand-in for a user, as SeatMap's insertTicket does; returns the answer's "message". */
    protected static JSONObject holdSeats(int userId, String routeId, String busId, String from, String to,
                                          String doj, String seats, String boardId, String dropId) {
        return call("GET", "insertTicket", "route", routeId, "bus", busId, "from", from, "to", to, "doj", doj,
                "globalSeats", seats, "board_point_id", boardId, "drop_point_id", dropId,
                "user_id", String.valueOf(userId)).optJSONObject("message");
    }

    /** Holds seats of route 101 for a user and keeps the booking in MyApplication as SeatMap does. */
    protected static void holdBooking(int userId, String doj, String seats) throws JSONException {
        JSONObject m = holdSeats(userId, "101", "1", "Yangon", "Mandalay", doj, seats, "11", "21");
        MyApplication.booking_id = m.getString("booking_id");
        MyApplication.total_seat = m.getString("total_seat");
        MyApplication.fare = m.getString("fare");
        MyApplication.seat_no = m.getString("seat_no");
        MyApplication.booking_date = m.getString("booking_date");
        MyApplication.from = m.getString("from");
        MyApplication.to = m.getString("to");
        MyApplication.bus_id = m.getString("bus_id");
        MyApplication.route_id = m.getString("route_id");
    }

    /** Taps a RecyclerView row with a real touch, as RecyclerTouchListener sees a finger. */
    protected static void tapRow(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
