// Stand-in for Firebase Realtime Database: a location with ordering, equalTo and limit filters over the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each builder call copies the query and overwrites the earlier setting, so a second orderBy,
 * equalTo or limit call replaces the first, where Firebase throws; a limit of zero or less means
 * no limit here, while Firebase rejects it.
 */
public class Query {
    private static final int BY_KEY = 1, BY_CHILD = 2;
    final String path;
    private int orderBy;
    private String orderChild;
    private boolean hasEqual;
    private Object equalValue;
    private int limit;
    private boolean limitLast;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasEqual = hasEqual;
        q.equalValue = equalValue;
        q.limit = limit;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String childPath) {
        Query q = copy();
        q.orderBy = BY_CHILD;
        q.orderChild = FirebaseDatabase.normalize(childPath);
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderBy = BY_KEY;
        return q;
    }

    public Query equalTo(String value) {
        return equal(value);
    }

    public Query equalTo(double value) {
        return equal(value);
    }

    public Query equalTo(boolean value) {
        return equal(value);
    }

    private Query equal(Object value) {
        Query q = copy();
        q.hasEqual = true;
        q.equalValue = value;
        return q;
    }

    public Query limitToLast(int n) {
        Query q = copy();
        q.limit = n;
        q.limitLast = true;
        return q;
    }

    public Query limitToFirst(int n) {
        Query q = copy();
        q.limit = n;
        q.limitLast = false;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The node as this query sees it: the matching children in query order, or null if none. */
    @SuppressWarnings("unchecked")
    Object apply(Object node) {
        if (orderBy == 0 && !hasEqual && limit == 0) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy == BY_CHILD) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(FirebaseDatabase.valueAt(a.getValue(), orderChild),
                            FirebaseDatabase.valueAt(b.getValue(), orderChild));
                    return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (hasEqual) {
                // With no order call, equalTo here matches each child's own value, while Firebase
                // compares priorities in that case.
                Object v = orderBy == BY_KEY ? e.getKey()
                        : orderBy == BY_CHILD ? FirebaseDatabase.valueAt(e.getValue(), orderChild) : e.getValue();
                if (v == null || compareValues(v, equalValue) != 0) continue;
            }
            out.put(e.getKey(), e.getValue());
        }
        if (limit > 0 && out.size() > limit) {
            List<String> keys = new ArrayList<>(out.keySet());
            List<String> keep = limitLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
            Map<String, Object> cut = new LinkedHashMap<>();
            for (String k : keep) cut.put(k, out.get(k));
            out = cut;
        }
        return out.isEmpty() ? null : out;
    }

    /** Firebase value order: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
