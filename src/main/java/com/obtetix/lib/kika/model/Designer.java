/*
 * A designer's name and icon, mapped by field name to the JSON keys "name" and "icon".
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Designer implements Serializable {

    public String name;
    public String icon;
}
