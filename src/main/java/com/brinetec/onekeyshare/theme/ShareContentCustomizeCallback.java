/*
 * Callback that gets a platform and its share parameters so the caller can adjust the content
 * before sharing.
 */
package com.brinetec.onekeyshare.theme;

import cn.sharesdk.framework.Platform;

/**
 * 弹出分享外层通过这个接口设置分享内容
 *
 * Share content callback
 *
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
