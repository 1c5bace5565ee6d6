/*
 * Local stand-in replacement for the Bmob SDK's BmobObject: the Bmob cloud database can't be
 * reached, so objects are stored on the device (see BmobStore). The table is the subclass's
 * simple name and its non-static, non-transient fields are the stored columns.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;

import java.io.Serializable;

public class BmobObject implements Serializable {

    private String objectId;
    String createdAt;
    String updatedAt;

    public BmobObject() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /** Stores this object as a new row with a new objectId, createdAt and updatedAt. */
    public void save(Context context, SaveListener listener) {
        try {
            BmobStore.insert(context, this);
            BmobStore.reply(listener, 0, null);
        } catch (Exception e) {
            BmobStore.reply(listener, BmobStore.ERROR_IO, BmobStore.message(e));
        }
    }

    /** Deletes the row with this objectId; an unknown id fails with 101. */
    public void delete(Context context, final DeleteListener listener) {
        int code;
        String msg = null;
        try {
            code = BmobStore.remove(context, BmobStore.table(getClass()), objectId) ? 0 : 101;
            if (code != 0) {
                msg = "object not found";
            }
        } catch (Exception e) {
            code = BmobStore.ERROR_IO;
            msg = BmobStore.message(e);
        }
        final int resultCode = code;
        final String resultMsg = msg;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(resultCode, resultMsg);
                }
            }
        });
    }
}
