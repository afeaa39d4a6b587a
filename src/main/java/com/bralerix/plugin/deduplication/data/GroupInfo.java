/*
 * Holds one group's key, commander package and ordered member packages, and moves them between
 * Parcel, JSON via Gson, and SharedPreferences under PREF_KEY_PREFIX plus the key. The member list
 * keeps the commander at index 0: setCommanderPkgName puts it there and update places incoming
 * members ahead of local ones. Gson writes the field names mKey, mCommanderPkgName and
 * mGroupMemberPkgNames as JSON keys, so renaming them breaks stored preferences and messages
 * exchanged with peers.
 */
package com.bralerix.plugin.deduplication.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralerix.plugin.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     多包引用同一个去重的实体类
 * </p>
 */
public class GroupInfo implements Parcelable {

    private static final String PREF_KEY_PREFIX = "pref_group_key_";

    private String mKey;
    private String mCommanderPkgName;
    private List<String> mGroupMemberPkgNames;

    private GroupInfo() {

    }

    /**
     * Reads fields in the order writeToParcel writes them; the two must stay in step.
     */
    protected GroupInfo(Parcel in) {
        mKey = in.readString();
        mCommanderPkgName = in.readString();
        mGroupMemberPkgNames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mCommanderPkgName);
        dest.writeStringList(mGroupMemberPkgNames);
    }

    public String getKey() {
        return mKey;
    }

    @NonNull
    public String getCommanderPkgName() {
        return mCommanderPkgName;
    }

    public void setCommanderPkgName(String commanderPkgName) {
        mCommanderPkgName = commanderPkgName;
        if (mGroupMemberPkgNames == null) {
            mGroupMemberPkgNames = new ArrayList<>();
        }
        // Removing first keeps a single entry: with [B, A] and commander A the list becomes [A,
        // B].
        mGroupMemberPkgNames.remove(mCommanderPkgName);
        mGroupMemberPkgNames.add(0, mCommanderPkgName);
    }

    @NonNull
    public List<String> getGroupMemberPkgNames() {
        if (mGroupMemberPkgNames == null) {
            mGroupMemberPkgNames = new ArrayList<>();
        }
        return mGroupMemberPkgNames;
    }

    public void update(GroupInfo groupInfo) {
        mCommanderPkgName = groupInfo.mCommanderPkgName;
        // Walks the incoming list backwards, pushing each name to the front, so incoming members
        // lead in their own order and local-only names follow: local [A, X, B] with incoming [B,
        // C] becomes [C, A, X, B], then [B, C, A, X].
        for (int i = groupInfo.mGroupMemberPkgNames.size() - 1; i >= 0; i--) {
            String pkgName = groupInfo.mGroupMemberPkgNames.get(i);
            mGroupMemberPkgNames.remove(pkgName);
            mGroupMemberPkgNames.add(0, pkgName);
        }
    }

    public static GroupInfo generateFromPreference(Context context, String groupKey) {
        String prefKey = PREF_KEY_PREFIX + groupKey;
        String value = SharedPreferencesUtils.getString(context, prefKey, null);
        GroupInfo groupInfo;
        if (!TextUtils.isEmpty(value)) {
            groupInfo = fromJson(value);
        } else {
            // No stored value: starts an empty group for the key and saves it right away.
            groupInfo = new GroupInfo();
            groupInfo.mKey = groupKey;
            groupInfo.mGroupMemberPkgNames = new ArrayList<>();
            saveToPreference(context, groupInfo);
        }
        return groupInfo;
    }

    public static void saveToPreference(Context context, GroupInfo groupInfo) {
        String prefKey = PREF_KEY_PREFIX + groupInfo.mKey;
        String value = toJson(groupInfo);
        SharedPreferencesUtils.setString(context, prefKey, value);
    }

    public static GroupInfo fromJson(String json) {
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GroupInfo.class);
    }

    public static String toJson(GroupInfo groupInfo) {
        return new Gson().toJson(groupInfo);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
