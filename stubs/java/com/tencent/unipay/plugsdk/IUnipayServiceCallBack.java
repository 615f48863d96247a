// Stand-in for Tencent's billing SDK (com.tencent.unipay.plugsdk): the AIDL-style callback
// through which billing answers the game.
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUnipayServiceCallBack extends IInterface {
    void UnipayNeedLogin() throws RemoteException;

    void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum, String resultMsg, String extendInfo) throws RemoteException;

    abstract class Stub extends Binder implements IUnipayServiceCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
