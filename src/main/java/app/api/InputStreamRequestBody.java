package app.api;

import java.io.IOException;
import java.io.InputStream;

import n.a0;
import n.i0;
import n.o0.e;

import o.f_2;
import o.o_2;
import o.x;

public final class InputStreamRequestBody extends i0 {

    public final a0 mediaType;
    public final InputStream stream;

    /**
     * The stream is kept as given and is not read until the body is written.
     */
    public InputStreamRequestBody(a0 mediaType, InputStream stream) {
        this.mediaType = mediaType;
        this.stream = stream;
    }

    // content type
    @Override
    public a0 b() {
        return mediaType;
    }

    // content length, 0 when the stream cannot report it
    @Override
    public long a() {
        try {
            return stream.available();
        } catch (IOException e) {
            return 0;
        }
    }

    // copies the whole stream into the sink
    @Override
    public void d(f_2 sink) throws IOException {
        // Starts as null so the finally block still runs when wrapping the stream throws.
        x source = null;
        try {
            source = o_2.f(stream);
            sink.x(source);
        } finally {
            e.e(source);
        }
    }
}
