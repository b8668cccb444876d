// STAND-IN: QQ sign-in service (Tencent QQ SDK) answer listener.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
