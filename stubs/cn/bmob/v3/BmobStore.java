/*
 * Local stand-in helper for the Bmob SDK (cn.bmob.v3): the Bmob cloud database can't be reached,
 * so each table's objects are stored on the device, one JSON array per table in
 * files/bmob/<table>.json. Rows hold objectId, createdAt, updatedAt and the object's fields; a
 * field holding another BmobObject is stored as a pointer (className + objectId).
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class BmobStore {

    static final String USER_TABLE = "_User";
    static final int ERROR_IO = 9015;
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private BmobStore() {
    }

    /**
     * Only the listener call waits for the main looper. The file read and write before it run on
     * the calling thread, whereas the Bmob SDK has to make its network request off the main
     * thread.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts onSuccess when code is 0, else onFailure(code, msg). */
    static void reply(final SaveListener listener, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    static String table(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    static BmobObject create(Class<?> cls) throws Exception {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (BmobObject) constructor.newInstance();
    }

    /** Stored fields: non-static, non-transient fields of cls and its superclasses below BmobObject. */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != BmobObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static File file(Context context, String table) {
        return new File(new File(context.getFilesDir(), "bmob"), table + ".json");
    }

    static synchronized List<JSONObject> rows(Context context, String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        File file = file(context, table);
        if (file.exists()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    private static void write(Context context, String table, List<JSONObject> rows) throws Exception {
        File file = file(context, table);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new JSONArray(rows).toString().getBytes("UTF-8"));
        }
    }

    static synchronized JSONObject row(Context context, String table, String objectId) throws Exception {
        for (JSONObject row : rows(context, table)) {
            if (objectId != null && objectId.equals(row.optString("objectId", null))) {
                return row;
            }
        }
        return null;
    }

    /** Appends object as a new row, then gives it the new objectId, createdAt and updatedAt. */
    static synchronized void insert(Context context, BmobObject object) throws Exception {
        String table = table(object.getClass());
        List<JSONObject> rows = rows(context, table);
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JSONObject row = new JSONObject();
        row.put("objectId", id.toString()).put("createdAt", now).put("updatedAt", now);
        for (Field field : fields(object.getClass())) {
            Object value = field.get(object);
            if (value instanceof BmobObject) {
                value = new JSONObject().put("__type", "Pointer")
                        .put("className", table(value.getClass()))
                        .put("objectId", ((BmobObject) value).getObjectId());
            }
            row.put(field.getName(), value);
        }
        rows.add(row);
        write(context, table, rows);
        object.setObjectId(id.toString());
        object.createdAt = now;
        object.updatedAt = now;
    }

    /** Removes the row with objectId; false when there is none. */
    static synchronized boolean remove(Context context, String table, String objectId) throws Exception {
        List<JSONObject> rows = rows(context, table);
        for (int i = 0; objectId != null && i < rows.size(); i++) {
            if (objectId.equals(rows.get(i).optString("objectId", null))) {
                rows.remove(i);
                write(context, table, rows);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies a stored row into object. A pointer field named in include is loaded whole from its
     * table (null if gone); any other pointer comes back holding only its objectId.
     */
    static BmobObject fill(Context context, BmobObject object, JSONObject row, Collection<String> include)
            throws Exception {
        object.setObjectId(row.optString("objectId", null));
        object.createdAt = row.optString("createdAt", null);
        object.updatedAt = row.optString("updatedAt", null);
        for (Field field : fields(object.getClass())) {
            Object value = row.opt(field.getName());
            Class<?> type = field.getType();
            if (value == null || value == JSONObject.NULL) {
                value = null;
            } else if (BmobObject.class.isAssignableFrom(type)) {
                JSONObject pointer = (JSONObject) value;
                String objectId = pointer.optString("objectId", null);
                if (include != null && include.contains(field.getName())) {
                    JSONObject target = row(context, pointer.optString("className"), objectId);
                    value = target == null ? null : fill(context, create(type), target, null);
                } else {
                    value = create(type);
                    ((BmobObject) value).setObjectId(objectId);
                }
            }
            field.set(object, value);
        }
        return object;
    }
}
