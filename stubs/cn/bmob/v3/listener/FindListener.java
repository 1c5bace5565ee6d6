/*
 * Local stand-in replacement for the Bmob SDK's FindListener: the Bmob cloud database can't be
 * reached, so objects are stored on the device. BmobQuery takes the table class from this
 * listener's type argument; results arrive on the main thread.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
