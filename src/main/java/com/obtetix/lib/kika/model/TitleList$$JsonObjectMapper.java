/*
 * Converts TitleList objects to and from JSON with Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks the fields of one JSON object and hands
 * each to parseField, which only acts on "titleList" and reads each array element through the
 * shared Title mapper. serialize writes that same field back, so the two directions stay
 * symmetric.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TitleList$$JsonObjectMapper extends JsonMapper<TitleList> {
  /**
   * Looked up once and reused for every list element, both when parsing and when serializing.
   */
  private static final JsonMapper<Title> COM_MONTI_LIB_KIKA_MODEL_TITLE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Title.class);

  @Override
  public TitleList parse(JsonParser jsonParser) throws IOException {
    TitleList instance = new TitleList();
    // A fresh parser has no current token yet, so it is advanced once; a parser already sitting on
    // START_OBJECT is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as an array, a scalar or a JSON null, is skipped whole and
    // returns null rather than an empty TitleList.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes the nested value of an unrecognised field so the loop resumes at the next field
      // name; after a parsed array the parser sits on END_ARRAY, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TitleList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("titleList".equals(fieldName)) {
      // A JSON null or any other non-array value sets titleList to null, not to an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Title> collection93 = new ArrayList<Title>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection93.add(COM_MONTI_LIB_KIKA_MODEL_TITLE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.titleList = collection93;
      } else {
        instance.titleList = null;
      }
    }
  }

  @Override
  public void serialize(TitleList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Title> lslist94 = object.titleList;
    // A null list omits the field entirely, while an empty list writes "titleList":[].
    if (lslist94 != null) {
      jsonGenerator.writeFieldName("titleList");
      jsonGenerator.writeStartArray();
      for (Title lslistitem95 : lslist94) {
        // Null elements are dropped, so a list of [a, null, b] is written as an array of two
        // objects.
        if (lslistitem95 != null) {
          COM_MONTI_LIB_KIKA_MODEL_TITLE__JSONOBJECTMAPPER.serialize(lslistitem95, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
