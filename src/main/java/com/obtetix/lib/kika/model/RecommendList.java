/*
 * JSON object whose resource_list array of Recommend items LoganSquare binds to the field
 * recommendList.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RecommendList {

    @JsonField(name = "resource_list")
    public List<Recommend> recommendList;
}
