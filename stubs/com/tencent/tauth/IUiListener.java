/*
 * Stand-in for the QQ SDK's IUiListener: the callback interface the Tencent stand-in reports to.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
