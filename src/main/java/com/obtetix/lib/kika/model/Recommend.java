/*
 * Holds one recommended item that LoganSquare fills from JSON and Android passes between
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in
 * the same order. uri() turns the url field into a Uri when it is non-empty.
 */
package com.obtetix.lib.kika.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Recommend implements Parcelable {

    public String key;
    public String name;
    public String description;
    @JsonField(name = "img")
    public String image;
    public String url;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public String imgGif;
    public String imgPreviewGif;
    @JsonField(name = "launcher_gif")
    public String imgLauncherGif;
    public String pushIcon;
    public String pushBanner;
    /**
     * Primitive int, so a JSON object without this key leaves it at 0.
     */
    public int subScript;

    /**
     * The generated JSON parser needs a no-argument constructor to create instances.
     */
    public Recommend() {}

    /**
     * Reads twelve strings and then one int, in exactly the order writeToParcel writes them.
     * Reordering only one side would shift every later field.
     */
    protected Recommend(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        url = in.readString();
        downloadUrl = in.readString();
        pkgName = in.readString();
        imgGif = in.readString();
        imgPreviewGif = in.readString();
        imgLauncherGif = in.readString();
        pushIcon = in.readString();
        pushBanner = in.readString();
        subScript = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel in) {
            return new Recommend(in);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };

    @Override
    public String toString() {
        // Null fields print as "null", and subScript is quoted like the string fields.
        return "Item{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", subScript='" + subScript + '\'' +
                ", imgGif='" + imgGif + '\'' +
                ", imgPreviewGif='" + imgPreviewGif + '\'' +
                ", imgLauncherGif='" + imgLauncherGif + '\'' +
                ", pushIcon='" + pushIcon + '\'' +
                ", pushBanner='" + pushBanner + '\'' +
                '}';
    }

    @Nullable
    public Uri uri() {
        // A null or empty url gives null, so callers must check. Any other text is parsed without
        // validation.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(pkgName);
        dest.writeString(imgGif);
        dest.writeString(imgPreviewGif);
        dest.writeString(imgLauncherGif);
        dest.writeString(pushIcon);
        dest.writeString(pushBanner);
        // The int comes last so that it lines up with readInt in the Parcel constructor.
        dest.writeInt(subScript);
    }
}
