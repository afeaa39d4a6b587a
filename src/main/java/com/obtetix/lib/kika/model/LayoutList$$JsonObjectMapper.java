/*
 * Reads and writes a LayoutList, whose only known key, layoutList, holds an array of LayoutItem
 * objects. parse walks the object and passes each field to parseField, which ignores every other
 * key and builds the list through the LayoutItem mapper. serialize writes the list back and omits
 * the key when the list is null.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class LayoutList$$JsonObjectMapper extends JsonMapper<LayoutList> {
  private static final JsonMapper<LayoutItem> LAYOUT_ITEM_MAPPER = LoganSquare.mapperFor(LayoutItem.class);

  @Override
  public LayoutList parse(JsonParser jsonParser) throws IOException {
    LayoutList instance = new LayoutList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A body that is not a JSON object yields null, not an empty LayoutList.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any value that parseField did not consume, such as an object under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LayoutList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("layoutList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<LayoutItem> collection1 = new ArrayList<LayoutItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object is added as null by the LayoutItem mapper.
          collection1.add(LAYOUT_ITEM_MAPPER.parse(jsonParser));
        }
        instance.layoutList = collection1;
      }
      else {
        instance.layoutList = null;
      }
    }
  }

  @Override
  public void serialize(LayoutList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    java.util.List<LayoutItem> lslist1 = object.layoutList;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("layoutList");
      jsonGenerator.writeStartArray();

      for (LayoutItem lslistItem1 : lslist1) {
        // Null entries are left out of the written array.
        if (lslistItem1 != null) {
          LAYOUT_ITEM_MAPPER.serialize(lslistItem1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
