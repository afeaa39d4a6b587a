/*
 * JSON object that can carry themes under either of two keys, resource_list or theme_list, each
 * bound to its own list.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemeList {

    public List<Theme> resource_list;
    @JsonField(name = "theme_list")
    public List<Theme> themeList;
}
