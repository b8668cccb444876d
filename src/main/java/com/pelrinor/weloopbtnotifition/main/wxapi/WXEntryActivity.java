/*
 * Receives callbacks from the WeChat SDK for this app. onCreate builds and registers the API
 * object and hands it the starting intent, and onNewIntent hands it later intents, so onReq and
 * onResp arrive here as the IWXAPIEventHandler. onResp stores the token of a successful type 1
 * response in the "WXPrefsFiles" preferences under "WXcode", toasts a shared-success message for
 * type 2 or an error message on failure, and every path ends by finishing the activity. Messages
 * sent from WeChat either launch the app or toast their extInfo.
 */
package com.pelrinor.weloopbtnotifition.main.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.pelrinor.weloopbtnotifition.main.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{

    private IWXAPI api;
    public  SharedPreferences WXcodePreferences;

    @Override
    public  void onGetMessageFromWXReq (WXMediaMessage msg){
        // Opens the app's own launch activity as the package manager reports it.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend media objects carry extInfo; any other message is ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("errCode",resp.errCode+"");
        // Overwritten by every branch that reaches the toast below.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:


                // Every inner case returns, so a successful response never falls through into the
                // error cases.
                switch (resp.getType()){
                    case 1:
                        Bundle bundle = new Bundle();
                        // The response is copied into a bundle and rebuilt as SendAuth.Resp so its
                        // token field can be read.
                        resp.toBundle(bundle);


                        SendAuth.Resp  sp =new SendAuth.Resp(bundle);
                        String code = sp.token;

                        Log.e("code====",code);
                        WXcodePreferences = getSharedPreferences(
                                "WXPrefsFiles",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = WXcodePreferences.edit();
                        editor.putString("WXcode", code);
                        // Committed synchronously so the value is stored before this activity
                        // closes.
                        editor.commit();

                        finish();
                        return;

                    case 2:
                        result = R.string.shared_success;
                        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    default:
                        finish();
                        return;
                }

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // Long toast with the chosen string for cancel, denial or any other error code.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
}
