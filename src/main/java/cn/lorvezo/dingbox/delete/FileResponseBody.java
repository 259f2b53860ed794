/*
 * Wraps a response body so that reading it reports progress: each read through the source posts a
 * new FileLoadEvent on DingBus with the running byte count and the body's declared length.
 */
package cn.lorvezo.dingbox.delete;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class FileResponseBody extends ResponseBody {
    Response response;

    public FileResponseBody(Response response) {
        this.response = response;
    }
    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(response.body().source()) {
            // Running count across all reads of this source; each call to source builds a new
            // wrapper that starts again at zero.
            long totalRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1; counting it as 0 keeps the total unchanged, so the
                // final event repeats the last count. Events are posted on the reading thread, and
                // total is -1 when the length is unknown.
                long currentRead = read == -1 ? 0 : read;
                totalRead += currentRead;
                FileLoadEvent event = new FileLoadEvent();
                event.setProgress(totalRead);
                event.setTotal(contentLength());
                DingBus.getInstance().post(event);
                return read;
            }
        });
    }
}
