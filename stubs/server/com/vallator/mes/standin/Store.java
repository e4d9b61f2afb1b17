// Stand-in for the app's backend server, for tests and local runs; not the real backend.
package com.vallator.mes.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend: the state of StandInServer, read from seed.json beside this
 * class and changed by the calls. Records are the seed's JSON objects; fields starting with "_"
 * are the server's own and never sent.
 */
final class Store {
    /**
     * A sent code may be asked again within this time: no new SMS, answer code 600.
     */
    static final long RESEND_MS = 60_000;

    final JsonObject app;
    final JsonArray cities;
    final List<JsonObject> accounts;
    final List<JsonObject> facilityCategories;
    final List<JsonObject> merchants;
    final List<JsonObject> permits;
    final List<JsonObject> newsCategories;
    final List<JsonObject> news;
    final List<JsonObject> messages;
    /**
     * access token -> account
     */
    final Map<String, JsonObject> tokens = new HashMap<>();
    final List<String> errorLogs = new ArrayList<>();
    final List<String> appLogs = new ArrayList<>();
    final List<JsonObject> downloads = new ArrayList<>();
    final List<JsonObject> trails = new ArrayList<>();
    int opens;
    private final Random random = new Random();

    Store() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not on the classpath");
        }
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        cities = seed.getAsJsonArray("cities");
        accounts = list(seed, "accounts");
        facilityCategories = list(seed, "facilityCategories");
        merchants = list(seed, "merchants");
        permits = list(seed, "permits");
        newsCategories = list(seed, "newsCategories");
        news = list(seed, "news");
        messages = list(seed, "messages");
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- lookups

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String field, int fallback) {
        String s = str(o, field);
        try {
            return s == null ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Staff log in by userName, operators by nationalId.
     */
    JsonObject account(boolean operator, String login) {
        return find(accounts, operator ? "nationalId" : "userName", login);
    }

    JsonObject accountByLogin(String login) {
        JsonObject a = account(false, login);
        return a != null ? a : account(true, login);
    }

    static boolean isOperator(JsonObject account) {
        return account.has("nationalId");
    }

    /**
     * The account as the app stores it (AccountInfo): no password, mobile or server fields.
     */
    static JsonObject publicView(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (String key : new ArrayList<>(copy.keySet())) {
            if (key.startsWith("_") || key.equals("password") || key.equals("mobile")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    // ---- SMS codes

    /**
     * Sends a new 4-digit code unless one was sent within RESEND_MS; returns whether it did.
     */
    boolean sendCode(JsonObject account) {
        long now = System.currentTimeMillis();
        if (account.has("_smsCode") && now - account.get("_smsTime").getAsLong() < RESEND_MS) {
            return false;
        }
        account.addProperty("_smsCode", String.format("%04d", random.nextInt(10000)));
        account.addProperty("_smsTime", now);
        return true;
    }

    /**
     * Checks a code against the one last sent, and uses it up when it matches.
     */
    static boolean useCode(JsonObject account, String code) {
        if (code == null || !code.equals(str(account, "_smsCode"))) {
            return false;
        }
        account.remove("_smsCode");
        account.remove("_smsTime");
        return true;
    }

    static String mobileMsg(JsonObject account) {
        String mobile = str(account, "mobile");
        String tail = mobile == null || mobile.length() < 2 ? "" : mobile.substring(mobile.length() - 2);
        return "The verification code was sent to your mobile ******" + tail + ".";
    }

    // ---- permits

    /**
     * Local midnight of the permit's day (field "day" = days from today).
     */
    static long dayStart(JsonObject permit) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, num(permit, "day", 0));
        return c.getTimeInMillis();
    }

    /**
     * Start or end ("HH:mm") of the permit in epoch milliseconds; the end minute is included.
     */
    static long time(JsonObject permit, String field, boolean end) {
        String[] hm = str(permit, field).split(":");
        long t = dayStart(permit) + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60_000L;
        return end ? t + 59_999 : t;
    }

    static boolean cancelled(JsonObject permit) {
        return "CANCELLED".equals(str(permit, "status"));
    }

    List<JsonObject> permitsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : permits) {
            if (p.get("userId").getAsString().equals(userId) && !cancelled(p)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * A permit as the app reads it (ScheduleEntity).
     */
    JsonObject schedule(JsonObject permit) {
        JsonObject s = permit.deepCopy();
        JsonObject m = find(merchants, "id", str(permit, "merchantId"));
        s.addProperty("appointmentDate", String.valueOf(dayStart(permit)));
        s.addProperty("merchantName", str(m, "merchantName"));
        s.addProperty("merchantAddress", str(m, "address"));
        return s;
    }

    // ---- paging

    /**
     * One page of a list: {records, total, size, current, pages}.
     */
    static JsonObject page(List<JsonObject> all, int current, int size) {
        current = Math.max(current, 1);
        size = size <= 0 ? Math.max(all.size(), 1) : size;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.addProperty("searchCount", true);
        return page;
    }

    static void newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
    }
}
