// Stand-in for GCM Instance ID: one token, made once and kept while the process lives.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private static final InstanceID sInstance = new InstanceID();

    private final String mToken = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return sInstance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return mToken;
    }
}
