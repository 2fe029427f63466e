package Zalledor.LoveGuru.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes and tells the one registered listener whether the device is
 * online. The listener is static, so the latest one set through MyApplication wins.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onNetworkChanged(new NetworkChecker(context).isConnected());
        }
    }

    public interface ConnectivityListener {
        void onNetworkChanged(boolean isConnected);
    }
}
