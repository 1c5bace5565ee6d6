/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener: the callback UmengUpdateAgent reports to.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
