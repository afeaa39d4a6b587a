/*
 * Maps a KikaWallpaperInfo to one flat JSON object: "img_url" and "thumbnail_url" fill imgUrl and
 * thumbnailUrl here, and any other key goes to the Recommend mapper.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class KikaWallpaperInfo$$JsonObjectMapper extends JsonMapper<KikaWallpaperInfo> {
  private static final JsonMapper<Recommend> parentObjectMapper = LoganSquare.mapperFor(Recommend.class);

  @Override
  public KikaWallpaperInfo parse(JsonParser jsonParser) throws IOException {
    KikaWallpaperInfo instance = new KikaWallpaperInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A value that is not an object, such as null, is skipped and gives null instead of an empty
      // info.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array left unread, so the next nextToken lands on the next key
      // or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(KikaWallpaperInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each URL is taken as text, and JSON null leaves the field null.
    if ("img_url".equals(fieldName)) {
      instance.imgUrl = jsonParser.getValueAsString(null);
    }
    else if ("thumbnail_url".equals(fieldName)) {
      instance.thumbnailUrl = jsonParser.getValueAsString(null);
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(KikaWallpaperInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null URLs are left out, so parsing the output gives null for them again.
    if (object.imgUrl != null) {
      jsonGenerator.writeStringField("img_url", object.imgUrl);
    }

    if (object.thumbnailUrl != null) {
      jsonGenerator.writeStringField("thumbnail_url", object.thumbnailUrl);
    }

    // Recommend's fields follow the two URLs in the same object, because writeStartAndEnd is
    // false.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
