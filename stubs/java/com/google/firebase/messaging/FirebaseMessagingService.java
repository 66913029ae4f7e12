// Stand-in for Firebase Cloud Messaging's service (no push service can be reached here): the app's
// MessagingService extends it, and a caller (a test, or a device's push delivery) hands it
// messages through onMessageReceived and new tokens through onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
