/*
 * Retrofit converter factory that hands a response body to LYCamResponseConverter only when the
 * declared return type is exactly LYCamResponse; for any other type it returns null, so Retrofit
 * asks the next registered factory.
 */
package com.altavan.driverecorder.camera.cmd;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * LYCamResponse 的响应体转换器工厂
 */
public class LYCameraResponseConverterFactory extends Converter.Factory {

    public static LYCameraResponseConverterFactory create() {
        return new LYCameraResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return type == LYCamResponse.class ? new LYCamResponseConverter() : null;
    }
}
