/*
 * Gathers share parameters into one map through the setters, then show lists every platform
 * ShareSDK reports in a dialog. Tapping an entry pairs that platform with the map and passes it to
 * doShare, which applies the SSO flag and shares. The map itself is handed over at tap time, so
 * setters or disableSSOWhenAuthorize called after show but before the tap still take effect.
 */
package com.brinetec.onekeyshare.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelrinor.weloopbtnotifition.main.R;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * One-key share: collects the share parameters, lets the user pick a platform from ShareSDK's list and shares
 * them there.
 */
public class OnekeyShare implements ThemeShareCallback {
	/**
	 * Keys are the parameter names that Platform.ShareParams is built from in doShare; a setter
	 * called twice keeps only the last value.
	 */
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	/**
	 * Read in doShare for each platform; nothing sets it back to false once
	 * disableSSOWhenAuthorize has run.
	 */
	private boolean disableSSO;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	/** Shares without the platforms' own apps (no SSO) when authorizing. */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** Shows the platform list; the picked platform shares the parameters. */
	public void show(Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList();
		// names[i] belongs to platforms[i], so the dialog's index "which" picks the matching
		// platform.
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context).setTitle(R.string.share)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
						shareData.put(platforms[which], shareParamsMap);
						doShare(shareData);
					}
				}).show();
	}

	@Override
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			Platform platform = entry.getKey();
			// The SSO choice is set before share so it holds for that share's authorization.
			platform.SSOSetting(disableSSO);
			platform.share(new Platform.ShareParams(entry.getValue()));
		}
	}
}
