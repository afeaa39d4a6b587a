/*
 * Contract for a remote ad unit id source that is initialized and then queried by key.
 */
package com.bralerix.plugin.ad.backup;

import android.content.Context;

public interface IAdRemoteBackupManager {

    void init(Context context);

    String getAdUnitId(String key);
}
