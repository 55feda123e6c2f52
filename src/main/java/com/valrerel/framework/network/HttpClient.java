package com.valrerel.framework.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.bean.ResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 网络客户端: OkHttp + Retrofit(RxJava), 返回体解析为 ResultBean
 */
public class HttpClient {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=UTF-8");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    private static HttpClient mInstance;

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private OnCheckHeadersListener mOnCheckHeadersListener;
    private OnCheckParamsListener mOnCheckParamsListener;

    public static void initialize(Context context, String baseUrl) {
        mInstance = new HttpClient(baseUrl);
    }

    public static HttpClient getInstance() {
        if (mInstance == null)
            throw new NullPointerException("Please call HttpClient.initialize()");
        return mInstance;
    }

    private HttpClient(String baseUrl) {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(mCheckInterceptor)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(new ResultConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void setOnCheckHeadersListener(OnCheckHeadersListener listener) {
        mOnCheckHeadersListener = listener;
    }

    public void setOnCheckParamsListener(OnCheckParamsListener listener) {
        mOnCheckParamsListener = listener;
    }

    /**
     * 文件表单项
     */
    public static MultipartBody.Part parsePart(String formName, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        return MultipartBody.Part.createFormData(formName, file.getName(), body);
    }

    /**
     * 请求前把请求头和表单参数交给监听器, 按其结果重建请求
     */
    private Interceptor mCheckInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();

            if (mOnCheckHeadersListener != null) {
                Map<String, String> headers = new LinkedHashMap<>();
                for (String name : request.headers().names()) {
                    headers.put(name, request.header(name));
                }
                mOnCheckHeadersListener.onCheckHeaders(request, headers);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }

            RequestBody body = request.body();
            if (mOnCheckParamsListener != null && "POST".equals(request.method())) {
                Map<String, String> params = new LinkedHashMap<>();
                if (body instanceof FormBody) {
                    FormBody form = (FormBody) body;
                    for (int i = 0; i < form.size(); i++) {
                        params.put(form.name(i), form.value(i));
                    }
                    mOnCheckParamsListener.onCheckParams(request, params);
                    builder.post(buildForm(params));
                } else if (body instanceof MultipartBody) {
                    MultipartBody multipart = (MultipartBody) body;
                    List<MultipartBody.Part> files = new ArrayList<>();
                    for (MultipartBody.Part part : multipart.parts()) {
                        String disposition = part.headers() == null ? null : part.headers().get("Content-Disposition");
                        Matcher matcher = disposition == null ? null : PART_NAME.matcher(disposition);
                        if (matcher == null || disposition.contains("filename=") || !matcher.find()) {
                            files.add(part);
                            continue;
                        }
                        Buffer buffer = new Buffer();
                        part.body().writeTo(buffer);
                        params.put(matcher.group(1), buffer.readUtf8());
                    }
                    mOnCheckParamsListener.onCheckParams(request, params);
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(multipart.boundary())
                            .setType(multipart.type());
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        multipartBuilder.addFormDataPart(entry.getKey(), null,
                                RequestBody.create(TEXT_PLAIN, entry.getValue()));
                    }
                    for (MultipartBody.Part part : files) {
                        multipartBuilder.addPart(part);
                    }
                    builder.post(multipartBuilder.build());
                } else if (body == null || body.contentLength() == 0) {
                    mOnCheckParamsListener.onCheckParams(request, params);
                    if (!params.isEmpty()) {
                        builder.post(buildForm(params));
                    }
                }
            }

            return chain.proceed(builder.build());
        }
    };

    private static FormBody buildForm(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    /**
     * 返回体转 ResultBean(fastjson); @Part 的字符串和数值转 text/plain
     */
    private static class ResultConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != ResultBean.class) {
                return null;
            }
            return new Converter<ResponseBody, ResultBean>() {
                @Override
                public ResultBean convert(ResponseBody value) throws IOException {
                    try {
                        JSONObject json = JSON.parseObject(value.string());
                        if (json == null) {
                            throw new IOException("Empty response");
                        }
                        return new ResultBean()
                                .setState(json.getIntValue("state"))
                                .setMsg(json.getString("msg"))
                                .setData(json.getJSONObject("data"));
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class && type != int.class && type != Integer.class && type != long.class
                    && type != Long.class && type != double.class && type != Double.class) {
                return null;
            }
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(TEXT_PLAIN, String.valueOf(value));
                }
            };
        }
    }

    public interface OnCheckHeadersListener {
        void onCheckHeaders(Request request, Map<String, String> headers);
    }

    public interface OnCheckParamsListener {
        void onCheckParams(Request request, Map<String, String> params);
    }

    /**
     * 文件下载, 回调在后台线程
     */
    public static class Downloader {
        private Request.Builder mBuilder = new Request.Builder();
        private OnDownloadListener mOnDownloadListener;

        public Downloader url(String url) {
            mBuilder.url(url);
            return this;
        }

        public Downloader get() {
            mBuilder.get();
            return this;
        }

        public Downloader setOnDownloadListener(OnDownloadListener listener) {
            mOnDownloadListener = listener;
            return this;
        }

        public void download() {
            final Call call = getInstance().getOkHttpClient().newCall(mBuilder.build());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = mOnDownloadListener.onStart(call);
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        long length = response.body().contentLength();
                        long now = 0;
                        int percent = -1;
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                now += read;
                                float progress = length > 0 ? (float) now / length : 0;
                                if ((int) (progress * 100) != percent) {
                                    percent = (int) (progress * 100);
                                    mOnDownloadListener.onProgress(now, length, progress);
                                }
                            }
                        }
                    } catch (IOException e) {
                        file.delete();
                        mOnDownloadListener.onFailure();
                        return;
                    }
                    mOnDownloadListener.onSucceed(file);
                }
            }).start();
        }

        public interface OnDownloadListener {
            File onStart(Call call);

            void onProgress(long now, long length, float progress);

            void onSucceed(File file);

            void onFailure();
        }
    }
}
