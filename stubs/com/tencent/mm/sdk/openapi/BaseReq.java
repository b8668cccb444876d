// STAND-IN: WeChat sign-in/share service (WeChat Open SDK): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public abstract int getType();
}
