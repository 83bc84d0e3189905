/*
 * Wraps an InputStream as an OkHttp request body so its bytes are streamed into a request instead
 * of being loaded first. The length is what available() reports when OkHttp asks, or -1 (unknown)
 * if that throws; writeTo copies the stream to its end into the sink and then closes it, so each
 * instance can be written only once.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class InputStreamRequestBody extends RequestBody {

    public final MediaType mediaType;
    public final InputStream stream;

    public InputStreamRequestBody(MediaType mediaType, InputStream stream) {
        this.mediaType = mediaType;
        this.stream = stream;
    }

    // content type
    @Override
    public MediaType contentType() {
        return mediaType;
    }

    // content length, -1 (unknown) when the stream cannot report it
    @Override
    public long contentLength() {
        try {
            return stream.available();
        } catch (IOException e) {
            return -1;
        }
    }

    // copies the whole stream into the sink
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
