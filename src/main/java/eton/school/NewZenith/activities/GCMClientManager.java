package eton.school.NewZenith.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this install's GCM registration id for a sender: the one stored before, or a new one from
 * GCM, which is then stored. The handler is called on the UI thread.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PREFERENCES = "gcm";
    private static final String PROPERTY_REG_ID = "registrationId";

    private final Activity activity;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(PROPERTY_REG_ID, "");
        if (!registrationId.isEmpty()) {
            handler.onSuccess(registrationId, false);
            return;
        }
        // Registering blocks, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String newId = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    preferences.edit().putString(PROPERTY_REG_ID, newId).apply();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(newId, true);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Told of the registration id, or of why there is none.
     */
    public static abstract class RegistrationCompletedHandler {

        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "GCM registration failed: " + ex);
        }
    }
}
