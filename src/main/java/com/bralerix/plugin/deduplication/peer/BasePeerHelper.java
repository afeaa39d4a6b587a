/*
 * getThemeAppsFromPM runs every installed app through isValidPeer, and isValidPeer checks the
 * prefix first and only then reads signatures. Subclasses fill the three lists; with both
 * signature lists empty the prefix alone decides.
 */
package com.bralerix.plugin.deduplication.peer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.bralerix.plugin.utils.Md5Util;
import com.obtetix.app.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which installed apps belong to the group: a package-name prefix from mValidPrefixList
 * and, when the subclass gives signatures, a signing certificate whose MD5 is in one of the
 * signature lists.
 */
public abstract class BasePeerHelper {

    protected List<String> mValidSignatureList = new ArrayList<>();
    protected List<String> mValidOldSignatureList = new ArrayList<>();
    protected List<String> mValidPrefixList = new ArrayList<>();

    public List<ApplicationInfo> getThemeAppsFromPM() {
        List<ApplicationInfo> themeApps = new ArrayList<>();
        Context context = AppHolder.getApplicationContext();
        // Without an application context no apps are scanned and the list is empty.
        if (context == null) {
            return themeApps;
        }
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (isValidPeer(app.packageName)) {
                themeApps.add(app);
            }
        }
        return themeApps;
    }

    public boolean isValidPeer(String pkg) {
        if (!hasValidPrefix(pkg)) {
            return false;
        }
        // With no signatures given, a matching prefix is enough and PackageManager is not asked
        // for certificates.
        if (mValidSignatureList.isEmpty() && mValidOldSignatureList.isEmpty()) {
            return true;
        }
        // One certificate whose MD5 is in either list is enough.
        for (String md5 : getSignatureMd5s(pkg)) {
            if (mValidSignatureList.contains(md5) || mValidOldSignatureList.contains(md5)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasValidPrefix(String pkg) {
        // A null or empty package name never matches.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        for (String prefix : mValidPrefixList) {
            if (pkg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private List<String> getSignatureMd5s(String pkg) {
        List<String> md5s = new ArrayList<>();
        Context context = AppHolder.getApplicationContext();
        if (context == null) {
            return md5s;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // Hashes the certificate's hex string form from toCharsString.
                    md5s.add(Md5Util.getMd5Pass(signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return md5s;
    }
}
