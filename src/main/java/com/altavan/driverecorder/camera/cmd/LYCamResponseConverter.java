/*
 * Turns a camera HTTP body into an LYCamResponse by reading the whole body as text; reading
 * consumes the body, so it cannot be read a second time.
 */
package com.altavan.driverecorder.camera.cmd;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class LYCamResponseConverter implements Converter<ResponseBody, LYCamResponse> {

    public LYCamResponseConverter() {
    }

    @Override
    public LYCamResponse convert(ResponseBody value) throws IOException {
        String string = value.string();
        LYCamResponse camResponse = new LYCamResponse(string);
        return camResponse;
    }

}
