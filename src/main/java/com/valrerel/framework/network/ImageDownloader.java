/*
 * A Picasso downloader that fetches images through an OkHttpClient passed in by the caller. It
 * turns Picasso's network-policy bit flags into OkHttp Cache-Control directives. load builds one
 * GET per Uri, runs it synchronously on the calling thread, and returns the open body stream with
 * its length and whether the cache took part. shutdown leaves the client open, so whoever created
 * it decides how long it lives.
 */
package com.valrerel.framework.network;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso 图片下载器, 使用共享的 OkHttpClient
 */
public class ImageDownloader implements Downloader {

    /**
     * Set once by the constructor and used by every load, so the cache configured on this client
     * also serves image requests.
     */
    private OkHttpClient mOkHttpClient;

    public ImageDownloader(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // Policy 0 sets no flags, so the request goes out with no Cache-Control and OkHttp caches
        // as it normally would.
        if (networkPolicy != 0) {
            // If FORCE_CACHE finds no cached copy, OkHttp answers 504, and the status check below
            // turns that into a ResponseException.
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            } else {
                CacheControl.Builder cacheControl = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    cacheControl.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    cacheControl.noStore();
                }
                builder.cacheControl(cacheControl.build());
            }
        }

        okhttp3.Response response = mOkHttpClient.newCall(builder.build()).execute();
        int code = response.code();
        // Any status of 300 or above is an error here. The body is closed first so the connection
        // is released before the throw.
        if (code >= 300) {
            response.body().close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        // OkHttp sets cacheResponse when the answer came from the cache, including when the cache
        // validated it with the server.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length. The body is not closed here; the
        // returned stream holds it.
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        // The client is shared with HttpClient, so it stays open.
    }
}
