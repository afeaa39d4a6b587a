/*
 * Converts LayoutItem objects to and from JSON as a LoganSquare mapper, using Jackson's streaming
 * parser and generator. parse checks that the parser sits on an object, then hands each field
 * name, with its value token current, to parseField. parseField fills the matching field and
 * passes each element of the items array to the Item mapper. serialize writes the same keys back
 * and leaves out null strings and a null list.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class LayoutItem$$JsonObjectMapper extends JsonMapper<LayoutItem> {
  /**
   * Fetched once when the class initialises and shared by every parse and serialize call that
   * handles the items list.
   */
  private static final JsonMapper<Item> ITEM_MAPPER = LoganSquare.mapperFor(Item.class);

  @Override
  public LayoutItem parse(JsonParser jsonParser) throws IOException {
    LayoutItem instance = new LayoutItem();
    // A fresh parser has no current token yet, so it is advanced once; when this mapper is called
    // for a nested value, the parser already sits on that value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or a number, is skipped (with its
    // children if it is an array) and yields null, not an empty LayoutItem.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField leaves a nested object or array unread, for example under an unknown key,
      // this moves to its end so the next nextToken lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LayoutItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("background".equals(fieldName)) {
      instance.background = jsonParser.getValueAsString(null);
    }
    else if ("items".equals(fieldName)) {
      // Each array element goes to the Item mapper, which returns null for an element that is not
      // an object. Any non-array value, JSON null included, leaves items null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Item> collection1 = new ArrayList<Item>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(ITEM_MAPPER.parse(jsonParser));
        }
        instance.items = collection1;
      }
      else {
        instance.items = null;
      }
    }
    else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString(null);
    }
    else if ("prefer".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as a number.
      instance.prefer = jsonParser.getValueAsInt();
    }
    else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
    else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LayoutItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.background != null) {
      jsonGenerator.writeStringField("background", object.background);
    }

    java.util.List<Item> lslist1 = object.items;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();

      for (Item lslistItem1 : lslist1) {
        // Null elements are dropped, so a list containing nulls is written shorter than it is.
        if (lslistItem1 != null) {
          ITEM_MAPPER.serialize(lslistItem1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }

    // An int field cannot be null, so prefer and type are always written, even when they are 0.
    jsonGenerator.writeNumberField("prefer", object.prefer);

    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }

    jsonGenerator.writeNumberField("type", object.type);

    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
