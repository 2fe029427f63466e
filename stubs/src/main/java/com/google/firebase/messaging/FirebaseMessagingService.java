// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
// which no registry serves in a generation that fits this build, and whose delivery comes from
// Google Play services, which is not here. Here a message is delivered by starting the service:
// an intent with a "token" extra hands that token to onNewToken; any other intent's extras become
// a RemoteMessage handed to onMessageReceived. As with the real service, both run off the main
// thread (one worker thread per service, in arrival order); the service stops itself after each.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Bundle extras = intent != null ? intent.getExtras() : null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (extras != null) {
                        String token = extras.getString("token");
                        if (token != null) {
                            onNewToken(token);
                        } else {
                            onMessageReceived(new RemoteMessage(extras));
                        }
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
