/*
 * Serves the app's backend endpoints over the JDK HttpServer. handle merges the query string and
 * form body into one map, where a body key replaces a query key of the same name; answer then
 * picks the endpoint by the path after /Api/, and the reply map is written as JSON. An unknown
 * endpoint gets HTTP 404, while a failed check or a runtime exception still gets HTTP 200, with
 * status 400 in the body. A booking passes through insertTicket, which holds its seats under route
 * and date and returns the booking id, then insertPassenger, which confirms it and applies any
 * coupon, then storeTransaction, which takes that id as txnid and marks it paid. cancelTicket
 * frees the held seats, and search and singleBus count or flag seats from the same held sets. The
 * handler and the public queries are all synchronized on the stub, so requests are served one at a
 * time.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * API stand-in for the app's backend (AppConstant.baseUrl), which can't be had here. It is compiled
 * with the tests, not into the app, and serves the endpoints the app calls on 127.0.0.1: routes,
 * buses, seat layouts and coupons come from data.json beside this file; users, bookings, held
 * seats and the outbox (texts and mails it would send) live in memory.
 *
 * Tests: ApiStub s = ApiStub.start(0); point AppConstant.baseUrl at s.baseUrl(); s.reset()
 * between tests. To run it alone, see the README: apistub.ApiStub [port, default 8080] [data file].
 */
public class ApiStub {
    public static final String DEFAULT_DATA = "stubs/server/apistub/data.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String dataPath;
    private final Random random = new Random();
    private JsonObject data;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    // "routeId|date" -> seats held on that route that day
    private final Map<String, Set<String>> held = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();

    static class User {
        int id;
        String name, email, phone, password;
    }

    static class Booking {
        int id;
        String bookingId, userId, boardPointId, dropPointId, paymentMethod = "";
        String status = "pending", paymentStatus = "unpaid", ticketStatus = "booked";
        String email = "", mobile = "";
        JsonObject route, bus;
        LocalDate doj, made = LocalDate.now();
        List<String> seats;
        int fare, totalPayable, paidAmount;
        List<String[]> passengers = new ArrayList<>(); // name, age, gender; one per seat
    }

    public static ApiStub start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static ApiStub start(int port, String dataPath) throws IOException {
        ApiStub stub = new ApiStub(port, dataPath);
        stub.server.start();
        return stub;
    }

    private ApiStub(int port, String dataPath) throws IOException {
        this.dataPath = dataPath;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/Api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("API stand-in serving at " + stub.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/Api/";
    }

    /** Reloads the data file and forgets users, bookings, held seats and the outbox. */
    public synchronized void reset() {
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataPath)), UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users.clear();
        bookings.clear();
        held.clear();
        outbox.clear();
    }

    /** Texts and mails the server would have sent, oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Booking ids in the order they were made. */
    public synchronized List<String> bookingIds() {
        return new ArrayList<>(bookings.keySet());
    }

    /** A booking's state as strings, or null when unknown. */
    public synchronized Map<String, String> booking(String bookingId) {
        Booking b = bookings.get(bookingId);
        if (b == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", b.userId);
        m.put("route_id", str(b.route, "route_id"));
        m.put("seats", String.join(",", b.seats));
        m.put("status", b.status);
        m.put("payment_status", b.paymentStatus);
        m.put("ticket_status", b.ticketStatus);
        m.put("allow_cancel", allowCancel(b));
        m.put("passengers", "" + b.passengers.size());
        return m;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        String name = ex.getRequestURI().getPath().substring("/Api/".length());
        Map<String, Object> out;
        int code = 200;
        try {
            out = answer(name, p);
            if (out == null) {
                code = 404;
                out = fail("Unknown endpoint " + name);
            }
        } catch (RuntimeException e) {
            out = fail("Bad request: " + e.getMessage());
        }
        byte[] body = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> answer(String name, Map<String, String> p) {
        switch (name) {
            case "login": {
                User u = userByEmail(q(p, "email"));
                if (u == null || !u.password.equals(q(p, "password"))) {
                    return fail("Invalid email or password");
                }
                return obj("status", 200, "id", u.id, "name", u.name);
            }
            case "signup": {
                if (userByEmail(q(p, "email")) != null) {
                    return fail("Email already registered");
                }
                User u = new User();
                u.id = users.size() + 1;
                u.name = q(p, "full_name");
                u.phone = q(p, "phone");
                u.password = q(p, "password");
                u.email = q(p, "email");
                users.add(u);
                return obj("status", 200, "user_id", u.id);
            }
            case "forgotCode": {
                User u = userByEmail(q(p, "email"));
                if (u == null) {
                    return fail("Email not registered");
                }
                String code = String.format("%05d", random.nextInt(100000));
                outbox.add("Mail to " + u.email + ": your MMBus password reset code is " + code);
                return obj("status", 200, "message", "Reset code sent to " + u.email);
            }
            case "from":
                return obj("from", cities("from", "board_point", null));
            case "to":
                return obj("from", cities("to", "drop_point", q(p, "to")));
            case "search": {
                LocalDate doj = date(q(p, "doj"));
                List<Object> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("routes")) {
                    JsonObject r = e.getAsJsonObject();
                    if (!str(r, "from").equalsIgnoreCase(q(p, "from")) || !str(r, "to").equalsIgnoreCase(q(p, "to"))) {
                        continue;
                    }
                    JsonObject bus = bus(str(r, "bus_id"));
                    int total = seatNumbers(bus).size();
                    list.add(obj("route_id", str(r, "route_id"), "bus_name", str(bus, "bus_name"),
                            "bus_id", str(bus, "bus_id"), "board_point", str(r, "from"), "drop_point", str(r, "to"),
                            "fare", str(r, "fare"), "board_time", str(r, "board_time"), "drop_time", str(r, "drop_time"),
                            "totel_seat", "" + total, "layout", str(bus, "layout"), "layout_type", str(bus, "layout_type"),
                            "bus_type", str(bus, "bus_type"), "cancel_time", str(r, "cancel_time"),
                            "percentage", str(r, "percentage"), "flat", str(r, "flat"), "type", str(r, "type"),
                            "points", "" + r.getAsJsonArray("points").size(),
                            "droppoints", "" + r.getAsJsonArray("droppoints").size(),
                            "amenities", str(bus, "amenities"), "AvgRating", str(bus, "AvgRating"),
                            "existseat", "" + (total - heldSeats(r, doj).size()),
                            "bus_quality", str(bus, "bus_quality"), "punctuality", str(bus, "punctuality"),
                            "duration", r.get("duration").getAsInt()));
                }
                return list.isEmpty() ? fail("No bus found") : obj("status", 200, "result", list);
            }
            case "singleBus": {
                JsonObject r = route(num(q(p, "route_id")));
                if (r == null) {
                    return fail("No bus found");
                }
                Set<String> taken = heldSeats(r, date(q(p, "doj")));
                JsonObject bus = bus(str(r, "bus_id"));
                JsonArray layout = bus.getAsJsonArray("seat_layout").deepCopy();
                for (JsonElement column : layout) {
                    for (JsonElement seat : column.getAsJsonArray()) {
                        JsonObject s = seat.getAsJsonObject();
                        s.addProperty("status", taken.contains(str(s, "seat_no")) ? "true" : "false");
                    }
                }
                List<String> places = new ArrayList<>();
                for (JsonElement e : r.getAsJsonArray("points")) {
                    places.add(str(e.getAsJsonObject(), "dplace"));
                }
                return obj("result", List.of(obj("bus_name", str(bus, "bus_name"), "bus_id", str(bus, "bus_id"),
                        "layout_type", str(bus, "layout_type"), "from", str(r, "from"), "to", str(r, "to"),
                        "board_time", str(r, "board_time"), "drop_time", str(r, "drop_time"), "fare", str(r, "fare"),
                        "bus_type", str(bus, "bus_type"), "route_id", str(r, "route_id"),
                        "points", String.join(", ", places), "gallery", str(bus, "gallery"),
                        "dpoints", r.get("points"), "droppoints", r.get("droppoints"), "seat_layout", layout)));
            }
            case "insertTicket": {
                JsonObject r = route(num(q(p, "route")));
                if (r == null) {
                    return fail("Unknown route");
                }
                LocalDate doj = date(q(p, "doj"));
                JsonObject bus = bus(str(r, "bus_id"));
                Set<String> asked = new LinkedHashSet<>();
                for (String s : q(p, "globalSeats").split(",")) {
                    if (!s.trim().isEmpty()) {
                        asked.add(s.trim().toUpperCase());
                    }
                }
                List<String> seats = new ArrayList<>(asked);
                if (seats.isEmpty()) {
                    return fail("No seat selected");
                }
                Set<String> taken = heldSeats(r, doj);
                Set<String> known = seatNumbers(bus);
                for (String s : seats) {
                    if (!known.contains(s)) {
                        return fail("Unknown seat " + s);
                    }
                    if (taken.contains(s)) {
                        return fail("Seat " + s + " is already booked");
                    }
                }
                taken.addAll(seats);
                Booking b = new Booking();
                b.id = bookings.size() + 1;
                b.bookingId = "" + (1000 + b.id);
                b.userId = q(p, "user_id");
                b.route = r;
                b.bus = bus;
                b.doj = doj;
                b.seats = seats;
                b.boardPointId = q(p, "board_point_id");
                b.dropPointId = q(p, "drop_point_id");
                b.fare = seats.size() * r.get("fare").getAsInt();
                b.totalPayable = b.fare;
                bookings.put(b.bookingId, b);
                return obj("status", 200, "message", obj("booking_id", b.bookingId, "total_seat", "" + seats.size(),
                        "fare", "" + b.fare, "seat_no", String.join(",", seats), "booking_date", b.made.toString(),
                        "from", str(r, "from"), "to", str(r, "to"), "bus_id", str(bus, "bus_id"),
                        "route_id", str(r, "route_id")));
            }
            case "checkCoupon": {
                JsonObject c = coupon(q(p, "coupon_code"), "code");
                if (c == null) {
                    return fail("Invalid coupon code");
                }
                Booking b = bookings.get(q(p, "booking_id"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                int d = discount(c, b.fare);
                return obj("status", 200, "coupon_id", str(c, "coupon_id"), "discount", "" + d,
                        "message", "Coupon applied, you save " + d);
            }
            case "insertPassenger": {
                Booking b = bookings.get(q(p, "booking_id"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                String[] names = q(p, "name").split(",", -1);
                String[] ages = q(p, "age").split(",", -1);
                String[] genders = q(p, "gender").split(",", -1);
                if (names.length != b.seats.size()) {
                    return fail("Passenger details do not match the " + b.seats.size() + " seat(s) booked");
                }
                b.passengers.clear();
                for (int i = 0; i < names.length; i++) {
                    b.passengers.add(new String[]{names[i].trim(), i < ages.length ? ages[i].trim() : "",
                            i < genders.length ? genders[i].trim() : ""});
                }
                JsonObject c = coupon(q(p, "coupon_id"), "coupon_id");
                b.totalPayable = b.fare - (c == null ? 0 : discount(c, b.fare));
                b.email = q(p, "email");
                b.mobile = q(p, "mobile");
                b.paymentMethod = q(p, "payment_method");
                b.status = "confirmed";
                return obj("status", 200, "booking", obj("id", "" + b.id, "booking_id", b.bookingId,
                        "source", str(b.route, "from"), "destination", str(b.route, "to"),
                        "seat_no", String.join(",", b.seats), "total_seat", "" + b.seats.size(),
                        "fare", "" + b.totalPayable, "booking_date", b.made.toString(), "ticket_date", b.doj.toString(),
                        "payment_method", b.paymentMethod, "boarding_point", point(b, "points", b.boardPointId, "dplace")));
            }
            case "storeTransaction": {
                Booking b = bookings.get(q(p, "txnid"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                b.paymentStatus = "paid";
                b.paidAmount = q(p, "amount").isEmpty() ? b.totalPayable : (int) Double.parseDouble(q(p, "amount"));
                return obj("status", 200, "message", "Payment recorded for booking " + b.bookingId);
            }
            case "myTrips": {
                List<Object> list = new ArrayList<>();
                for (Booking b : bookings.values()) {
                    if (!b.userId.equals(q(p, "user_id"))) {
                        continue;
                    }
                    list.add(obj("id", "" + b.id, "booking_id", b.bookingId, "source", str(b.route, "from"),
                            "destination", str(b.route, "to"), "fare", "" + b.fare, "total_payable", "" + b.totalPayable,
                            "board_time", str(b.route, "board_time"), "drop_time", str(b.route, "drop_time"),
                            "payment_method", b.paymentMethod, "paid_amount", "" + b.paidAmount,
                            "payment_status", b.paymentStatus, "ticket_status", b.ticketStatus,
                            "booking_date", b.made.toString(), "ticket_date", b.doj.toString(),
                            "seat_no", String.join(",", b.seats), "total_seat", "" + b.seats.size(),
                            "bus_name", str(b.bus, "bus_name"), "boarding_point", point(b, "points", b.boardPointId, "dplace"),
                            "pickup_time", point(b, "points", b.boardPointId, "time")));
                }
                return obj("status", 200, "message", list);
            }
            case "ticketByBookingId": {
                Booking b = bookings.get(q(p, "booking_id"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < b.passengers.size(); i++) {
                    String[] ps = b.passengers.get(i);
                    list.add(obj("id", "" + (i + 1), "name", ps[0], "age", ps[1], "seat_no", b.seats.get(i), "email", b.email));
                }
                return obj("status", 200, "ticket", obj("booking_id", b.bookingId,
                        "drop_point", point(b, "droppoints", b.dropPointId, "dropplace"),
                        "payment_status", b.paymentStatus, "ticket_status", b.ticketStatus,
                        "allow_cancel", allowCancel(b)), "passengers", list);
            }
            case "smsTicket":
            case "getTicket": {
                Booking b = bookings.get(q(p, "bid"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                boolean sms = name.equals("smsTicket");
                String to = sms ? b.mobile : b.email;
                if (to.isEmpty()) {
                    return fail("No " + (sms ? "mobile number" : "email") + " for this booking");
                }
                outbox.add((sms ? "SMS to " : "Mail to ") + to + ": MMBus ticket " + b.bookingId + ", "
                        + str(b.route, "from") + " to " + str(b.route, "to") + " on " + b.doj + ", seats "
                        + String.join(",", b.seats) + ", " + b.ticketStatus);
                return obj("status", 200, "message", "Ticket sent to " + to);
            }
            case "cancelTicket": {
                Booking b = bookings.get(q(p, "bid"));
                if (b == null) {
                    return fail("Unknown booking");
                }
                if (b.ticketStatus.equals("cancelled")) {
                    return fail("Ticket already cancelled");
                }
                heldSeats(b.route, b.doj).removeAll(b.seats);
                b.ticketStatus = "cancelled";
                return obj("status", 200, "message", "Ticket " + b.bookingId + " cancelled");
            }
            case "coupons": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject();
                    list.add(obj("coupon_id", str(c, "coupon_id"), "code", str(c, "code"),
                            "description", str(c, "description"),
                            "discount", str(c, "value") + (str(c, "type").equals("percent") ? "%" : "")));
                }
                return obj("status", 200, "coupons", list);
            }
            case "user": {
                int id = num(q(p, "user_id"));
                if (id < 1 || id > users.size()) {
                    return fail("User not found");
                }
                User u = users.get(id - 1);
                return obj("status", 200, "name", u.name, "email", u.email, "phone", u.phone);
            }
            default:
                return null;
        }
    }

    /** The distinct cities at one end of the routes, each as {key: city}; with from, only routes leaving it. */
    private List<Object> cities(String end, String key, String from) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : data.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            if (from == null || str(r, "from").equalsIgnoreCase(from)) {
                names.add(str(r, end));
            }
        }
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            list.add(obj(key, name));
        }
        return list;
    }

    private static String allowCancel(Booking b) {
        return b.ticketStatus.equals("cancelled") ? "No" : "Yes";
    }

    private static int discount(JsonObject coupon, int fare) {
        int value = coupon.get("value").getAsInt();
        return str(coupon, "type").equals("percent") ? Math.round(fare * value / 100f) : Math.min(value, fare);
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject route(int id) {
        for (JsonElement e : data.getAsJsonArray("routes")) {
            if (e.getAsJsonObject().get("route_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bus(String id) {
        for (JsonElement e : data.getAsJsonArray("buses")) {
            if (str(e.getAsJsonObject(), "bus_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject coupon(String value, String key) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field of the booking's board or drop point with that id, or "" when not found. */
    private static String point(Booking b, String list, String id, String field) {
        for (JsonElement e : b.route.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, list.equals("points") ? "board_point_id" : "drop_point_id").equals(id)) {
                return str(o, field);
            }
        }
        return "";
    }

    private static Set<String> seatNumbers(JsonObject bus) {
        Set<String> seats = new LinkedHashSet<>();
        for (JsonElement column : bus.getAsJsonArray("seat_layout")) {
            for (JsonElement seat : column.getAsJsonArray()) {
                seats.add(str(seat.getAsJsonObject(), "seat_no"));
            }
        }
        return seats;
    }

    private Set<String> heldSeats(JsonObject route, LocalDate doj) {
        return held.computeIfAbsent(str(route, "route_id") + "|" + doj, k -> new HashSet<>());
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String q(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    /** The digits of s as a number (ids may arrive padded), -1 when none. */
    private static int num(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    /** "2026-12-5" (unpadded, any separator) as a date. */
    private static LocalDate date(String s) {
        String[] parts = s.trim().split("\\D+");
        if (parts.length < 3) {
            throw new IllegalArgumentException("bad date " + s);
        }
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), UTF_8));
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return obj("status", 400, "message", message);
    }
}
