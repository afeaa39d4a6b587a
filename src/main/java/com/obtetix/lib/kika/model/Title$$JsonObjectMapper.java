/*
 * Reads and writes Title objects as JSON with two string keys, title and subTitle. parse checks
 * that it is on an object and feeds each key to parseField, then skips the values of keys it does
 * not know. serialize writes only the strings that are not null.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Title$$JsonObjectMapper extends JsonMapper<Title> {

  @Override
  public Title parse(JsonParser jsonParser) throws IOException {
    Title instance = new Title();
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
  public void parseField(Title instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("subTitle".equals(fieldName)) {
      // getValueAsString(null) returns the text of any scalar, so a number becomes its digits. An
      // object or JSON null gives null, so the caption map has to arrive as a JSON string.
      instance.subTitle = jsonParser.getValueAsString(null);
    }
    else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Title object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null field is left out, so reading the output back gives null again.
    if (object.subTitle != null) {
      jsonGenerator.writeStringField("subTitle", object.subTitle);
    }

    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
