package com.bralerix.plugin.deduplication.coordinator.impl;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeduplicationServiceTest {

    @Test
    public void groupInfoSentThroughTheBoundMessengerIsTakenWithoutInvalidPeers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.obtetix.lib.App.init(app);
        String wrongSignature = "com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.copy";
        PackageInfo copy = new PackageInfo();
        copy.packageName = wrongSignature;
        copy.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(copy);
        DeduplicationManager.getInstance().init(app);

        Message message = Message.obtain(null, ServiceCoordinator.MSG_DEDUPLICATION);
        Bundle bundle = new Bundle();
        bundle.putString(ServiceCoordinator.KEY_DEDUPLICATION, "{\"mKey\":\"launcher_theme\","
                + "\"mCommanderPkgName\":\"com.bralerix.plugin\",\"mGroupMemberPkgNames\":[\"" + wrongSignature + "\"]}");
        message.setData(bundle);
        new Messenger(Robolectric.buildService(DeduplicationService.class).create().get().onBind(new Intent()))
                .send(message);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DeduplicationManager.getInstance().getGroupManager("launcher_theme").isCommander());
        assertEquals("{\"mKey\":\"launcher_theme\",\"mCommanderPkgName\":\"com.bralerix.plugin\",\"mGroupMemberPkgNames\":[]}",
                SharedPreferencesUtils.getString(app, "pref_group_key_launcher_theme", null));
    }
}
