/*
 * Maps a Launcher: "imgGif" and "subScript" are handled here, and every other key goes to the
 * Theme mapper, all within one JSON object.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Launcher$$JsonObjectMapper extends JsonMapper<Launcher> {
  /**
   * Fetched from LoganSquare once, when this class loads, and reused for every Launcher.
   */
  private static final JsonMapper<Theme> parentObjectMapper = LoganSquare.mapperFor(Theme.class);

  @Override
  public Launcher parse(JsonParser jsonParser) throws IOException {
    Launcher instance = new Launcher();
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
  public void parseField(Launcher instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("imgGif".equals(fieldName)) {
      instance.imgGif = jsonParser.getValueAsString(null);
    }
    else if ("subScript".equals(fieldName)) {
      // Read with getValueAsInt, so JSON null gives 0 and the string "5" gives 5.
      instance.subScript = jsonParser.getValueAsInt();
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Launcher object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null imgGif leaves the key out.
    if (object.imgGif != null) {
      jsonGenerator.writeStringField("imgGif", object.imgGif);
    }

    // subScript is an int and is always written, so an unset one appears as 0.
    jsonGenerator.writeNumberField("subScript", object.subScript);

    // Theme's fields come after imgGif and subScript in the same object, since false stops a
    // nested start and end.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
