/*
 * When the instance ID token is refreshed, requests a new GCM token for the configured sender and
 * passes it to RegistrationTask with the token-refresh action. Any exception while fetching the
 * token leaves it null, and that null is still sent.
 */
package com.bralerix.plugin.service;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.elrotix.app.RegistrationTask;

public class ExtendedInstanceIDListenerService extends InstanceIDListenerService {

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public ExtendedInstanceIDListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            token = instanceID.getToken(GCM_SENDER_ID, "GCM", null);

        } catch (Exception ignored){

        }
        
        RegistrationTask.sendRegistrationToServer(getApplicationContext(), "register_action_token_refresh", token);
    }
}
