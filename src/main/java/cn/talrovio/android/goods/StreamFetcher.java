/*
 * Opens an InputStream for an image URI according to the scheme UriScheme reports. HTTP and HTTPS
 * go over a connection with 5 s connect and 20 s read timeouts; files, content providers and
 * assets are opened directly; drawable resources are re-encoded to PNG in memory. The caller owns
 * the returned stream and must close it, and a scheme with no case here gives null.
 */
package cn.talrovio.android.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StreamFetcher {
    protected final Context appContext;
    protected final int connectTimeout;
    protected final int readTimeout;

    public StreamFetcher(Context context) {
        // Keeps the application context, so the fetcher does not hold on to an Activity.
        appContext = context.getApplicationContext();
        connectTimeout = 5000;
        readTimeout = 20000;
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        // Escapes characters outside the allowed set while keeping the URL's structure and any
        // existing %-escapes; for example, a space becomes %20.
        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.connect();
        return conn;
    }

    public final InputStream openStream(String uri) throws IOException {
        InputStream inputStream = null;
        String path;
        switch (UriScheme.of(uri)) {
            case HTTP:
            case HTTPS:
                HttpURLConnection conn = openConnection(uri);
                // Follows at most five 3xx responses through their Location header; after that,
                // the stream is taken from whatever response the last connection holds.
                for (int redirectCount = 0; conn.getResponseCode() / 100 == 3 && redirectCount < 5; ) {
                    conn = openConnection(conn.getHeaderField("Location"));
                    redirectCount++;
                }
                inputStream = new BufferedInputStream(conn.getInputStream(), 8192);
                break;
            case FILE:
                path = UriScheme.FILE.path(uri);
                inputStream = new BufferedInputStream(new FileInputStream(path), 8192);
                break;
            case CONTENT:
                inputStream = appContext.getContentResolver().openInputStream(Uri.parse(uri));
                break;
            case ASSETS:
                path = UriScheme.ASSETS.path(uri);
                inputStream = appContext.getAssets().open(path);
                break;
            case DRAWABLE:
                // The path part is parsed as a resource id, so a non-numeric path throws
                // NumberFormatException.
                int imageRes = Integer.parseInt(UriScheme.DRAWABLE.path(uri));
                BitmapDrawable image = (BitmapDrawable) appContext.getResources().getDrawable(imageRes);
                Bitmap bitmap = image.getBitmap();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // PNG ignores the quality argument, so 0 still gives lossless output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
                inputStream = new ByteArrayInputStream(output.toByteArray());
                break;
        }
        return inputStream;
    }
}
