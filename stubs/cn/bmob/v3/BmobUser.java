/*
 * Local stand-in replacement for the Bmob SDK's BmobUser: the Bmob cloud database can't be
 * reached, so accounts are rows of the on-device "_User" table (see BmobStore) and the current
 * user's objectId is kept in SharedPreferences.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.v3.listener.SaveListener;

import org.json.JSONObject;

public class BmobUser extends BmobObject {

    private static final String PREFS = "bmob";
    private static final String CURRENT_USER = "currentUserId";

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Inserts this user and makes it the current user; a taken username fails with 202. */
    public void signUp(Context context, SaveListener listener) {
        try {
            synchronized (BmobStore.class) {
                for (JSONObject row : BmobStore.rows(context, BmobStore.USER_TABLE)) {
                    if (username != null && username.equals(row.optString("username", null))) {
                        BmobStore.reply(listener, 202, "username '" + username + "' already taken.");
                        return;
                    }
                }
                BmobStore.insert(context, this);
            }
            prefs(context).edit().putString(CURRENT_USER, getObjectId()).apply();
            BmobStore.reply(listener, 0, null);
        } catch (Exception e) {
            BmobStore.reply(listener, BmobStore.ERROR_IO, BmobStore.message(e));
        }
    }

    /** Matching username and password make the stored user current and fill this object from it. */
    public void login(Context context, SaveListener listener) {
        try {
            for (JSONObject row : BmobStore.rows(context, BmobStore.USER_TABLE)) {
                if (username != null && username.equals(row.optString("username", null))
                        && password != null && password.equals(row.optString("password", null))) {
                    BmobStore.fill(context, this, row, null);
                    prefs(context).edit().putString(CURRENT_USER, getObjectId()).apply();
                    BmobStore.reply(listener, 0, null);
                    return;
                }
            }
            BmobStore.reply(listener, 101, "username or password incorrect.");
        } catch (Exception e) {
            BmobStore.reply(listener, BmobStore.ERROR_IO, BmobStore.message(e));
        }
    }

    public static void logOut(Context context) {
        prefs(context).edit().remove(CURRENT_USER).apply();
    }

    /** The logged-in user read from the user table as cls, or null. */
    public static <T> T getCurrentUser(Context context, Class<T> cls) {
        String objectId = prefs(context).getString(CURRENT_USER, null);
        if (objectId == null) {
            return null;
        }
        try {
            JSONObject row = BmobStore.row(context, BmobStore.USER_TABLE, objectId);
            return row == null ? null : cls.cast(BmobStore.fill(context, BmobStore.create(cls), row, null));
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
