// Stand-in for Tencent's sign-in SDK (com.tencent.tauth), which no registry here serves and whose
// service can't be reached: each login completes at once with a token made afresh for it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject token = new JSONObject();
        try {
            token.put("openid", fresh().toUpperCase());
            token.put("access_token", fresh());
            token.put("pay_token", fresh());
            token.put("pf", "android-" + this.appId);
            token.put("pfkey", fresh());
        } catch (JSONException e) {
            listener.onError(new UiError());
            return;
        }
        listener.onComplete(token);
    }
}
