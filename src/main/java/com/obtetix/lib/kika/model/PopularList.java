/*
 * JSON object holding a list of Emoji under the key emoji_list, which LoganSquare binds to
 * emojiList.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PopularList {

    @JsonField(name = "emoji_list")
    public List<Emoji> emojiList;
}
