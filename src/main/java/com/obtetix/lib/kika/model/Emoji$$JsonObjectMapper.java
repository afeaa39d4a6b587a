/*
 * Maps an Emoji as a JSON object whose fields are all ignored: parse consumes the object and
 * returns an empty Emoji, and serialize writes either {} or nothing.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Emoji$$JsonObjectMapper extends JsonMapper<Emoji> {

  @Override
  public Emoji parse(JsonParser jsonParser) throws IOException {
    Emoji instance = new Emoji();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or an array, gives null rather than an Emoji.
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

  /**
   * Reads nothing, so the skipChildren call in parse steps over every value, nested ones included.
   */
  @Override
  public void parseField(Emoji instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(Emoji object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
