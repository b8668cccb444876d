/*
 * Callback that gets, for each platform, a map of share fields keyed by string, and carries out
 * the share.
 */
package com.brinetec.onekeyshare.theme;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 页面分享实现
 *
 * Share implement
 *
 */
public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
