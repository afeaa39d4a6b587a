/*
 * A wallpaper entry that adds a thumbnail URL and a full image URL to Recommend, carried as JSON
 * through its mapper and across a Parcel.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KikaWallpaperInfo extends Recommend {

    @JsonField(name = "thumbnail_url")
    public String thumbnailUrl;
    @JsonField(name = "img_url")
    public String imgUrl;

    /**
     * The JSON mapper creates an empty info through this constructor and then sets its fields.
     */
    public KikaWallpaperInfo() {}

    /**
     * Reads Recommend's part first, then thumbnailUrl, then imgUrl, the exact order writeToParcel
     * writes them; changing the order on either side swaps or corrupts the values.
     */
    protected KikaWallpaperInfo(Parcel in) {
        super(in);
        thumbnailUrl = in.readString();
        imgUrl = in.readString();
    }

    public static final Creator<KikaWallpaperInfo> CREATOR = new Creator<KikaWallpaperInfo>() {
        @Override
        public KikaWallpaperInfo createFromParcel(Parcel in) {
            return new KikaWallpaperInfo(in);
        }

        @Override
        public KikaWallpaperInfo[] newArray(int size) {
            return new KikaWallpaperInfo[size];
        }
    };

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailUrl);
        dest.writeString(imgUrl);
    }
}
