/*
 * Maps a KikaWallpaperList<T> whose one key, "theme_list", holds an array: the constructor finds
 * the mapper for T, parse builds an ArrayList with it, and serialize writes the items back one by
 * one.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class KikaWallpaperList$$JsonObjectMapper<T> extends JsonMapper<KikaWallpaperList<T>> {

  private final JsonMapper<T> itemMapper;

  /**
   * Registers itself before looking up the item mapper, so a lookup of this same parameterized
   * type during that step finds this instance instead of building another.
   */
  public KikaWallpaperList$$JsonObjectMapper(ParameterizedType parameterizedType, ParameterizedType itemType, SimpleArrayMap<ParameterizedType, JsonMapper> objectMapperMap) {
    objectMapperMap.put(parameterizedType, this);
    itemMapper = (JsonMapper<T>) LoganSquare.mapperFor(itemType, objectMapperMap);
  }

  @Override
  public KikaWallpaperList<T> parse(JsonParser jsonParser) throws IOException {
    KikaWallpaperList<T> instance = new KikaWallpaperList<T>();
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
  public void parseField(KikaWallpaperList<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("theme_list".equals(fieldName)) {
      // An array becomes a new list; any other value, JSON null or an object, sets theme_list to
      // null, and parse's skipChildren then steps over an object.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection1 = new ArrayList<T>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element goes to itemMapper.parse and whatever it returns is added, so an element
          // mapped to null stays as a null entry.
          collection1.add(itemMapper.parse(jsonParser));
        }
        instance.theme_list = collection1;
      }
      else {
        instance.theme_list = null;
      }
    }
  }

  @Override
  public void serialize(KikaWallpaperList<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    java.util.List<T> lslist1 = object.theme_list;
    // A null list leaves out the key; an empty one writes "theme_list": [].
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("theme_list");
      jsonGenerator.writeStartArray();

      for (T lslistItem1 : lslist1) {
        // Null entries are dropped, so a list of a, null, b is written as a two-item array.
        if (lslistItem1 != null) {
          itemMapper.serialize(lslistItem1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
