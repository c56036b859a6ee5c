// Stand-in for android.net.http.AndroidHttpClient (gone from the Android SDK): only
// getUngzippedContent, which UrlPostService calls to read a reply body.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /** The entity's content, unzipped when its Content-Encoding is gzip. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        if (content == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // Exact gzip only; Android unzips any value merely containing gzip.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue().trim())) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
