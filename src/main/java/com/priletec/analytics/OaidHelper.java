/*
 * Fetches the OAID through the MdidSdkHelper SDK when it is on the classpath and passes the result
 * to an oaidListener. Failures detected here report an empty string at once. Otherwise
 * IIdentifierCallback reports the result when the SDK calls OnSupport, caching a supported OAID in
 * sOaid.
 */
package com.priletec.analytics;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper {
    /**
     * Holds the last OAID that a supported supplier returned. When a later supplier is
     * unsupported, the callback reports this cached value instead of an empty string.
     */
    public static String sOaid = "";

    public interface oaidListener {
        void onGetOaid(String oaid);
    }

    public static class IIdentifierCallback implements IIdentifierListener {

        public final oaidListener mListener;

        public IIdentifierCallback(oaidListener listener) {
            mListener = listener;
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier supplier) {
            if (supplier == null || !supplier.isSupported()) {
                if (mListener != null) {
                    mListener.onGetOaid(sOaid);
                }
                return;
            }

            sOaid = supplier.getOAID();

            if (mListener != null) {
                mListener.onGetOaid(sOaid);
            }
        }
    }

    public static void getOaid(Context context, oaidListener listener) {
        try {
            // Probing for the class first lets apps without the SDK get an empty result instead of
            // a NoClassDefFoundError from the call below.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            if (listener != null) {
                listener.onGetOaid("");
            }
            return;
        }

        try {
            int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierCallback(listener));

            // SDK init error codes
            switch (code) {
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                    Log.e("Om", "get oaid error : " + code);
                    if (listener != null) {
                        listener.onGetOaid("");
                    }
                    break;
                default:
                    // Success or a delayed result: the callback reports the identifier.
                    break;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onGetOaid("");
            }
        }
    }
}
