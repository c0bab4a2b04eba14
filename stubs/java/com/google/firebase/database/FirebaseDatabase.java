// Stand-in for Firebase Realtime Database: one in-memory tree per process, value listeners fired on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;
    private static TreeMap<String, Object> root = newMap();
    private static final List<Registration> registrations = new ArrayList<>();

    /** Firebase key order: 32-bit integer keys first, numerically, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) return x.equals(y) ? a.compareTo(b) : x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(normalize(path));
    }

    /** Empties the tree and drops every listener. */
    public static void reset() {
        // Firebase's FirebaseDatabase has no such method; callbacks already posted for continuing
        // listeners are then skipped, while single-event callbacks still run.
        synchronized (LOCK) {
            root = newMap();
            registrations.clear();
        }
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    static Integer intKey(String key) {
        if (!key.matches("-?[1-9]\\d{0,9}|0")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (s.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    static String[] segments(String path) {
        String p = normalize(path);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    @SuppressWarnings("unchecked")
    static Object valueAt(Object node, String path) {
        for (String s : segments(path)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(s) : null;
        }
        return node;
    }

    /** A copy that later writes cannot change; maps keep their order. */
    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> src = (Map<String, Object>) v;
        Map<String, Object> out = v instanceof TreeMap ? newMap() : new java.util.LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : src.entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static void write(String path, Object value) {
        synchronized (LOCK) {
            String[] segs = segments(path);
            if (segs.length == 0) {
                root = value instanceof TreeMap ? (TreeMap<String, Object>) value : newMap();
            } else {
                List<Map<String, Object>> parents = new ArrayList<>();
                Map<String, Object> node = root;
                for (int i = 0; i < segs.length - 1 && node != null; i++) {
                    parents.add(node);
                    Object next = node.get(segs[i]);
                    if (!(next instanceof Map) && value != null) {
                        next = newMap();
                        node.put(segs[i], next);
                    }
                    node = next instanceof Map ? (Map<String, Object>) next : null;
                }
                String last = segs[segs.length - 1];
                if (value != null) {
                    node.put(last, value);
                } else if (node != null && node.remove(last) != null) {
                    for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                        parents.get(i).remove(segs[i]);
                        node = parents.get(i);
                    }
                }
            }
            for (Registration r : new ArrayList<>(registrations)) {
                if (related(r.query.path, path)) deliver(r, false);
            }
        }
    }

    static void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration r = new Registration(query, listener, once);
            if (!once) registrations.add(r);
            deliver(r, true);
        }
    }

    static void unlisten(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.listener == listener && r.query.path.equals(path)) registrations.remove(r);
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static void deliver(final Registration r, boolean initial) {
        Object now = copy(r.query.apply(valueAt(root, r.query.path)));
        if (!initial && Objects.equals(now, r.last)) return;
        r.last = now;
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(r.query.path), copy(now));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (LOCK) {
                    live = r.once || registrations.contains(r);
                }
                if (live) r.listener.onDataChange(snapshot);
            }
        });
    }

    /** Unique, time-ordered 20-character key, as push() makes them. */
    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean sameMs = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameMs) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i > 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }
}
