package com.bralerix.plugin.deduplication.coordinator.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The end that peer apps bind to hand over their group info.
 */
public class DeduplicationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new Messenger over a new DeduplicationHandler.
        return new Messenger(new DeduplicationHandler()).getBinder();
    }
}
