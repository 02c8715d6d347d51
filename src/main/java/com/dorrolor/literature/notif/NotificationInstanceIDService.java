package com.dorrolor.literature.notif;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dorrolor.literature.data.ServiceClient;

/**
 * Réception du token créé par FirebaseInstance
 * pour cet appareil. Le token permet à la
 * base de donnée de savoir à quel appareil envoyer la notification
 */
public class NotificationInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "NotificationIDService";
    public static final String TOKEN_KEY = "tokenInstanceId";
    public static final String PREFERENCES_KEY = "UnTexteUnJour";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences preference = getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE);
        // The string "null" is the default when no token is stored yet, and it is what gets sent
        // as the old token on first registration.
        String actualToken = preference.getString(TOKEN_KEY, "null");

        Log.d(TAG, "Refreshed token: " + refreshedToken+" oldToken: "+actualToken);

        // Posts and saves only when the token changed, so a refresh that returns the same token
        // sends nothing.
        if (actualToken == null || !actualToken.equals(refreshedToken)) {
            ServiceClient.postToken(refreshedToken, actualToken).executeTask(null);
            //sauvegarde du nouveau token dans les préférences
            preference.edit().putString(TOKEN_KEY, refreshedToken).commit();
        }
    }
}
