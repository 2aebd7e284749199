/*
 * Wraps another OkHttp RequestBody and passes its content type and length straight through. While
 * writing, writeTo wraps the sink so that each chunk adds to a running byte count, which is sent
 * to the listener.
 */
package com.altavan.driverecorder.model;

import com.altavan.driverecorder.ui.UIProgressRequestListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 带上传进度的RequestBody
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody mRequestBody;
    private final UIProgressRequestListener mListener;

    public ProgressRequestBody(RequestBody requestBody, UIProgressRequestListener listener) {
        this.mRequestBody = requestBody;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once; if the wrapped body reports -1, done never becomes true.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWrite;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWrite += byteCount;
                // Runs on the writing thread after each chunk; done is true only when the count
                // equals the length exactly.
                mListener.onRequestProgress(bytesWrite, contentLength, bytesWrite == contentLength);
            }
        });
        mRequestBody.writeTo(progressSink);
        // Flushing pushes the last buffered bytes to the real sink; without it they could stay in
        // progressSink.
        progressSink.flush();
    }
}
