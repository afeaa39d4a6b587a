/*
 * Holds the fields of one push notification: title, subtitle, item key, banner, icon and package
 * name. The constructor leaves a field null unless its argument is non-empty, so readers need only
 * a null check and never an empty-string check. Within this class, only the constructor assigns
 * the fields, and the getters read them back; toString lists every field with its label.
 */
package com.bralerix.plugin.push;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PushData {

    @Nullable
    private String mTitle = null;

    @Nullable
    private String mSubTitle = null;

    @Nullable
    private String mPkgItemKey = null;

    /**
     * This field is public as well as exposed through getBanner, so outside code can read or
     * reassign it directly, and the same holds for mIcon.
     */
    @Nullable
    public String mBanner = null;

    @Nullable
    public String mIcon = null;

    @Nullable
    private String mPkgName = null;

    public PushData(
            @Nullable String title,
            @Nullable String subTitle,
            @Nullable String key,
            @Nullable String banner,
            @Nullable String icon,
            @Nullable String pkgName) {

        // TextUtils.isEmpty treats null and "" alike, so an empty title leaves mTitle null.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }

        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitle = subTitle;
        }

        if (!TextUtils.isEmpty(key)) {
            mPkgItemKey = key;
        }

        if (!TextUtils.isEmpty(banner)) {
            mBanner = banner;
        }

        if (!TextUtils.isEmpty(icon)) {
            mIcon = icon;
        }

        if (!TextUtils.isEmpty(pkgName)) {
            mPkgName = pkgName;
        }
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getSubTitle() {
        return mSubTitle;
    }

    @Nullable
    public String getPkgItemKey() {
        return mPkgItemKey;
    }

    @Nullable
    public String getBanner() {
        return mBanner;
    }

    @Nullable
    public String getIcon() {
        return mIcon;
    }

    @Nullable
    public String getPkgName() {
        return mPkgName;
    }

    @Override
    public String toString() {
        // Each field after the first starts on a new tab-indented line with a leading comma, and a
        // null field prints as the text null.
        return new StringBuilder().append("title : ")
                .append(mTitle)
                .append("\n")
                .append("\t")
                .append(", subTitle : ")
                .append(mSubTitle)
                .append("\n")
                .append("\t")
                .append(", icon : ")
                .append(mIcon)
                .append("\n")
                .append("\t")
                .append(", banner : ")
                .append(mBanner)
                .append("\n")
                .append("\t")
                .append(", mPkgName : ")
                .append(mPkgName)
                .append("\n")
                .append("\t")
                .append(", key : ")
                .append(mPkgItemKey)
                .toString();
    }
}
