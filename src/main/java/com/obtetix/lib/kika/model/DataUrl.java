package com.obtetix.lib.kika.model;

/**
 * An image given inline as a "data:...;base64,..." string.
 */
public class DataUrl {

    private final String mData;

    /**
     * The string is kept as given; nothing here checks or decodes it.
     */
    public DataUrl(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
