/*
 * Checks how group information for the launcher_theme key reaches DeduplicationManager, and what
 * the manager then saves in the default preferences. Groups arrive through the bound messenger of
 * DeduplicationService, and package removals through PackageRemovedReceiver. send wraps a JSON
 * group in a MSG_DEDUPLICATION message and drains the main looper so the handler has run before
 * any assert. saved reads the stored group back, and isCommander asks the group manager whether
 * this package leads. Peers are installed into the shadow package manager with a chosen signature;
 * the second test first adds that signature's hash to the helper's valid list.
 */
package com.bralerix.plugin.deduplication.coordinator.impl;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.receiver.PackageRemovedReceiver;
import com.bralerix.plugin.utils.Md5Util;
import com.bralerix.plugin.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeduplicationServiceTest {
    private static final String PREFIX = "com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.";
    private static final String PEER = PREFIX + "peer";
    private static final String NEXT = PREFIX + "next";
    /**
     * This package's own name as it appears in the saved group.
     */
    private static final String SELF = "com.bralerix.plugin";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The default preferences outlive a test: each starts from a group without a commander.
        SharedPreferencesUtils.setString(mApp, "pref_group_key_launcher_theme", null);
        // Re-initialising after clearing the key makes the manager build its group anew; the
        // second test expects that group to hold only this package, as commander.
        DeduplicationManager.getInstance().init(mApp);
    }

    @Test
    public void groupInfoSentThroughTheBoundMessengerIsTakenWithoutInvalidPeers() throws Exception {
        // This signature is never added to the valid list, and the saved group below must not
        // contain this copy.
        install(PREFIX + "copy", new Signature("0102"));

        // The message names this package as commander, so afterwards it leads a group of itself
        // alone.
        send("{\"mKey\":\"launcher_theme\",\"mCommanderPkgName\":\"" + SELF + "\",\"mGroupMemberPkgNames\":[\"" + PREFIX + "copy\"]}");

        assertTrue(isCommander());
        assertEquals(group(SELF, "\"" + SELF + "\""), saved());
    }

    @Test
    public void aPeersGroupKeepsItsOrderAndARemovedCommanderHandsOverToItsSuccessor() throws Exception {
        assertEquals(group(SELF, "\"" + SELF + "\""), saved());
        Signature signature = new Signature("0a0b");
        // Reaches into the private peer helper to register the test signature's MD5 as valid, so
        // PEER and NEXT count as accepted peers.
        List<String> signatures = ReflectionHelpers.getField(
                ReflectionHelpers.getField(DeduplicationManager.getInstance(), "mPeerHelper"), "mValidSignatureList");
        signatures.add(Md5Util.getMd5Pass(signature.toCharsString()));
        install(PEER, signature);
        install(NEXT, signature);

        // The incoming group keeps PEER first and NEXT second; this package is appended at the end
        // and stops being commander.
        send(group(PEER, "\"" + PEER + "\",\"" + NEXT + "\""));
        assertFalse(isCommander());
        assertEquals(group(PEER, "\"" + PEER + "\",\"" + NEXT + "\",\"" + SELF + "\""), saved());

        // Removing NEXT and then PEER leaves this package alone, so it takes command again and the
        // saved group shrinks back to itself.
        remove(NEXT);
        remove(PEER);
        assertTrue(isCommander());
        assertEquals(group(SELF, "\"" + SELF + "\""), saved());
    }

    private void install(String pkg, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{signature};
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private void remove(String pkg) {
        shadowOf(mApp.getPackageManager()).deletePackage(pkg);
        // Deleting from the shadow package manager does not notify anyone, so the receiver is
        // called directly with a fully-removed broadcast whose data is a package: URI.
        new PackageRemovedReceiver().onReceive(mApp, new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + pkg)));
    }

    private static void send(String groupInfo) throws Exception {
        Message message = Message.obtain(null, ServiceCoordinator.MSG_DEDUPLICATION);
        Bundle bundle = new Bundle();
        bundle.putString(ServiceCoordinator.KEY_DEDUPLICATION, groupInfo);
        message.setData(bundle);
        // Each call creates a new service instance and sends over a Messenger built from the
        // binder returned by onBind.
        new Messenger(Robolectric.buildService(DeduplicationService.class).create().get().onBind(new Intent()))
                .send(message);
        // The message is handled on the main looper, so the looper must be idled before the caller
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String group(String commander, String members) {
        // Builds the same JSON shape the manager saves; members is inserted verbatim between the
        // brackets, so callers quote and comma-separate each name themselves.
        return "{\"mKey\":\"launcher_theme\",\"mCommanderPkgName\":\"" + commander + "\",\"mGroupMemberPkgNames\":[" + members + "]}";
    }

    private static boolean isCommander() {
        return DeduplicationManager.getInstance().getGroupManager("launcher_theme").isCommander();
    }

    private String saved() {
        return SharedPreferencesUtils.getString(mApp, "pref_group_key_launcher_theme", null);
    }
}
