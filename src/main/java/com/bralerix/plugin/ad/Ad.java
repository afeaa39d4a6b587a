/*
 * A plain mutable holder that the ad facade fills and reads. Every field has a getter and setter
 * except mFbAdUnitId, which has only a setter and is read only by toString.
 */
package com.bralerix.plugin.ad;

/**
 * One ad unit as the facade tracks it: its ids, the network that answered, the last load's result
 * and time, how often it was requested, and the loaded ad object with the listener of its caller.
 */
public class Ad {

    private String mAdUnit;
    private String mFbAdUnitId;
    private String mAdmobAdUnitId;
    private String mAdType;
    /**
     * The result of the last load, read through isState.
     */
    private boolean mState;
    private long mDuration;
    /**
     * How many times the unit was requested.
     */
    private int mTimes;
    private int mReloadCount;
    /**
     * Typed Object so any network's ad type fits; callers cast it to the type they expect.
     */
    private Object mAdmobAd;
    private AdListener mAdListener;

    public String getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    public void setFbAdUnitId(String fbAdUnitId) {
        mFbAdUnitId = fbAdUnitId;
    }

    public String getAdmobAdUnitId() {
        return mAdmobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        mAdmobAdUnitId = admobAdUnitId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public boolean isState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public int getReloadCount() {
        return mReloadCount;
    }

    public void setReloadCount(int reloadCount) {
        mReloadCount = reloadCount;
    }

    public Object getAdmobAd() {
        return mAdmobAd;
    }

    public void setAdmobAd(Object admobAd) {
        mAdmobAd = admobAd;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public String toString() {
        // Covers every field but the listener.
        return "Ad{adUnit=" + mAdUnit + ", fbAdUnitId=" + mFbAdUnitId + ", admobAdUnitId=" + mAdmobAdUnitId
                + ", adType=" + mAdType + ", state=" + mState + ", duration=" + mDuration + ", times=" + mTimes
                + ", reloadCount=" + mReloadCount + ", admobAd=" + mAdmobAd + "}";
    }
}
