/*
 * A theme entry as the server sends it. It also implements Serializable, so it can be written with
 * Java serialization.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme implements Serializable {

    public int id;
    public String key;
    public String name;
    public String size;
    public String description;
    public String icon;
    public int priority;
    @JsonField(name = "start_num")
    public float startNumber;
    public String preview;
    public String url;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;
    @JsonField(name = "carousel_icon")
    public String carouselIcon;
    /**
     * A nested object, so a Theme with a non-null author serializes only if Designer is
     * Serializable too.
     */
    public Designer author;
}
