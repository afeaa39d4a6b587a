/*
 * Maps a KikaWallpaperCategoryInfo: its own "id" key is read and written here, and every other key
 * goes to the Recommend mapper, so the JSON is one flat object holding id plus Recommend's fields.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class KikaWallpaperCategoryInfo$$JsonObjectMapper extends JsonMapper<KikaWallpaperCategoryInfo> {
  private static final JsonMapper<Recommend> parentObjectMapper = LoganSquare.mapperFor(Recommend.class);

  @Override
  public KikaWallpaperCategoryInfo parse(JsonParser jsonParser) throws IOException {
    KikaWallpaperCategoryInfo instance = new KikaWallpaperCategoryInfo();
    // Lets parse start either before the first token or already on it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(KikaWallpaperCategoryInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Taken as text: both "7" and 7 give "7", and JSON null gives null.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(KikaWallpaperCategoryInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null id leaves the key out; a set id is written before Recommend's fields.
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }

    // Passing false keeps the Recommend fields in this same object.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
