// Stand-in for Tencent's billing SDK (com.tencent.unipay.plugsdk), which no registry here serves
// and whose service can't be reached: it answers every purchase unpaid, or asks for login when
// it is given no user key. Nothing here turns it to paid.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class UnipayPlugAPI {
    public static final int RESULT_UNPAID = -1;
    private static final String TAG = "UnipayPlugAPI";
    private IUnipayServiceCallBack callBack;

    public UnipayPlugAPI(Context context) {
    }

    public void setCallBack(IUnipayServiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void bindUnipayService() {
        Log.i(TAG, "bindUnipayService");
    }

    public void setEnv(String env) {
        Log.i(TAG, "setEnv " + env);
    }

    public void setOfferId(String offerId) {
        Log.i(TAG, "setOfferId " + offerId);
    }

    public void setLogEnable(boolean enable) {
    }

    public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String saveValue, byte[] resData, String remark) throws RemoteException {
        Log.i(TAG, "SaveGoods " + userId + " " + userKey + " " + saveValue);
        if (userKey == null || userKey.length() == 0) {
            this.callBack.UnipayNeedLogin();
        } else {
            this.callBack.UnipayCallBack(RESULT_UNPAID, 0, 0, 0, 0, "unpaid", "");
        }
    }
}
