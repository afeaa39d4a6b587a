/*
 * Connects LoganSquare to Retrofit as a converter factory. A mapper is looked up once for each
 * declared type: mapperFor uses a plain class directly, and for a generic type such as ResultData
 * of a payload it first wraps the reflected type through parameterizedTypeOf. Response converters
 * parse the body stream, and request converters serialize the value to one JSON string.
 */
package com.obtetix.lib.kika.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads and writes bodies with the LoganSquare mapper of the declared type.
 */
public class LoganSquareConverterFactory extends Converter.Factory {
    /**
     * Content type of every request body; its charset tells OkHttp to encode the serialized text
     * as UTF-8.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final JsonMapper<?> mapper = mapperFor(type);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return mapper.parse(value.byteStream());
                } finally {
                    // Closing in finally releases the body and its connection even when parsing
                    // throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final JsonMapper<Object> mapper = (JsonMapper<Object>) mapperFor(type);
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                // The whole body is built as a single String in memory before it is sent.
                return RequestBody.create(MEDIA_TYPE, mapper.serialize(value));
            }
        };
    }

    private static JsonMapper<?> mapperFor(Type type) {
        if (type instanceof Class) {
            // A non-generic class, such as LayoutList, takes the plain lookup.
            return LoganSquare.mapperFor((Class<?>) type);
        }
        // Any other Type, for example a parameterized return type of an API method, goes through
        // the reflective wrapper, which throws if the type cannot be mapped.
        return LoganSquare.mapperFor(parameterizedTypeOf(type));
    }

    /**
     * LoganSquare builds a ParameterizedType from a reflected Type only in its package-private
     * ConcreteParameterizedType; its public constructor reads the type of an anonymous subclass.
     */
    private static ParameterizedType<?> parameterizedTypeOf(Type type) {
        try {
            Constructor<?> constructor = Class.forName(ParameterizedType.class.getName() + "$ConcreteParameterizedType")
                    .getDeclaredConstructor(Type.class);
            // Required because the constructor is not public. A failure in any of these reflective
            // steps becomes an IllegalArgumentException that names the type.
            constructor.setAccessible(true);
            return (ParameterizedType<?>) constructor.newInstance(type);
        } catch (Exception e) {
            throw new IllegalArgumentException("No LoganSquare type for " + type, e);
        }
    }
}
