/*
 * Local stand-in replacement for the Bmob SDK's SaveListener: the Bmob cloud database can't be
 * reached, so objects are stored on the device; this is called back on the main thread.
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
