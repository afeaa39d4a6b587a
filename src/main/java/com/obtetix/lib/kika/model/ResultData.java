/*
 * Generic reply wrapper that carries the payload in data, plus an error code and message.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ResultData<T> {

    public T data;
    public int errorCode;
    public String errorMsg;
}
