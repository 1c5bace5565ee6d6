/*
 * Local stand-in replacement for the Bmob SDK's BmobQuery: the Bmob cloud database can't be
 * reached, so queries run over the objects stored on the device (see BmobStore). As with the
 * SDK, the table class comes from the FindListener's type argument.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();
    private final Set<String> include = new HashSet<>();
    private String order;
    private int limit = -1;
    private int skip;

    public BmobQuery() {
    }

    /** Keeps rows whose key equals value (a BmobObject by objectId; null: field null or absent). */
    public void addWhereEqualTo(String key, Object value) {
        where.put(key, value);
    }

    /** One column, e.g. "createdAt"; a leading "-" sorts descending. */
    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** Loads this pointer field whole instead of only its objectId. */
    public void include(String pointerField) {
        include.add(pointerField);
    }

    public void findObjects(Context context, final FindListener<T> listener) {
        try {
            Class<?> cls = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            final List<T> result = find(context, cls);
            BmobStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            BmobStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(BmobStore.ERROR_IO, BmobStore.message(e));
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> find(Context context, Class<?> cls) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : BmobStore.rows(context, BmobStore.table(cls))) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            final boolean descending = order.startsWith("-");
            final String column = descending ? order.substring(1) : order;
            // Stable sort; reversing first puts ties (same second) newest-inserted first.
            if (descending) {
                Collections.reverse(rows);
            }
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = compareValues(a.opt(column), b.opt(column));
                    return descending ? -c : c;
                }
            });
        }
        int from = Math.min(skip, rows.size());
        int to = limit < 0 ? rows.size() : Math.min(rows.size(), from + limit);
        List<T> result = new ArrayList<>();
        for (JSONObject row : rows.subList(from, to)) {
            result.add((T) BmobStore.fill(context, BmobStore.create(cls), row, include));
        }
        return result;
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> entry : where.entrySet()) {
            Object stored = row.opt(entry.getKey());
            stored = stored == JSONObject.NULL ? null : stored;
            Object value = entry.getValue();
            boolean same;
            if (value == null || stored == null) {
                same = value == stored;
            } else if (value instanceof BmobObject) {
                String objectId = ((BmobObject) value).getObjectId();
                same = stored instanceof JSONObject && objectId != null
                        && objectId.equals(((JSONObject) stored).optString("objectId", null));
            } else {
                same = value.equals(stored);
            }
            if (!same) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(Object a, Object b) {
        a = a == JSONObject.NULL ? null : a;
        b = b == JSONObject.NULL ? null : b;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Values are compared as strings, so numbers sort by their text (10 before 9); the Bmob
        // service sorts numeric columns by value. Dates stored as "yyyy-MM-dd HH:mm:ss" still sort
        // correctly as text.
        return a.toString().compareTo(b.toString());
    }
}
