/*
 * Wraps a RequestBody to report upload progress. Content type and length come from the wrapped
 * body, and writeTo routes the bytes through a counting sink that calls the listener after each
 * write.
 */
package com.renvozo.grace.http.impl.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports how many of its bytes have been written.
 */
public class RequestBodyWithSkinEntity extends RequestBody {

    public interface RequestBodyOnWriteLinstener {
        void onWriteLinstener(long written, long total);
    }

    private final RequestBody mBody;
    private final RequestBodyOnWriteLinstener mListener;

    public RequestBodyWithSkinEntity(RequestBody body, RequestBodyOnWriteLinstener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Without a listener the body writes straight to the sink, with no wrapping.
        if (mListener == null) {
            mBody.writeTo(sink);
            return;
        }
        // Read once before writing; OkHttp reports -1 for an unknown length, and the listener then
        // receives -1 as total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // This is a running sum: writes of 4096 and 5904 bytes give (4096, 10000) and then
                // (10000, 10000).
                written += byteCount;
                mListener.onWriteLinstener(written, total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mBody.writeTo(buffered);
        // Flushing pushes the last buffered bytes through the counting sink; without it the final
        // progress call would not happen here.
        buffered.flush();
    }
}
