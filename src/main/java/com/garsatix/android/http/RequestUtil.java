/*
 * Wraps one shared OkHttpClient for calls to the app's backend and two reward endpoints, plus
 * Qiniu image uploads and file downloads. get, post and request build a signed request through
 * buildRequest, which merges caller params with the buildCommonParams device fields. They then
 * deliver an ApiResponse through BackgroundExecutor and then MainThreadExecutor. uploadImage first
 * posts for an upload token and then hands the file to the shared UploadManager. The client IP is
 * cached in static fields, and a new asynchronous lookup starts at most once every five minutes.
 */
package com.garsatix.android.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.garsatix.android.AppContext;
import com.garsatix.android.bean.BannerData;
import com.garsatix.android.bean.SignInRespone;
import com.garsatix.android.bean.UploadImageData;
import com.garsatix.base.base.BaseModel;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.outsidesdk.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponse;
import unnamed.BackgroundExecutor;
import unnamed.BannerCache;
import unnamed.ChannelHelper;
import unnamed.DeviceInfo;
import unnamed.EnvConfig;
import unnamed.FileUtil;
import unnamed.LocalPathResolver;
import unnamed.MainThreadExecutor;
import unnamed.ResultConsumer;
import unnamed.SignParams;

/**
 * description : Request Util
 */
public class RequestUtil {
    /**
     * Built once in the static block and shared by every request, so its interceptors and its
     * 10-second connect timeout apply to all calls.
     */
    private static OkHttpClient httpClient;
    /**
     * Single Qiniu UploadManager reused by every uploadImage call.
     */
    private static UploadManager uploadManager;
    /**
     * Start time of the last IP lookup in milliseconds; the initial 0 makes the first check pass
     * for any real clock value.
     */
    private static long lastIpFetchTime = 0;
    /**
     * Last address reported by the async lookup; null until the first lookup answers.
     */
    private static String cachedIp;

    public enum Method {
        GET,
        POST
    }

    static {
        // Runs on class load, so the client and upload manager exist before any request method can
        // be called.
        initHttpClient();
        initUploadManager();
    }

    /**
     * 刷新IP地址
     */
    private static void refreshIpAddress() {
        long currentTime = System.currentTimeMillis();
        // Math.abs lets a clock moved backwards also trigger a lookup. Example: last lookup at
        // 1,000,000 ms and now 1,200,000 gives 200,000, under the 300,000 ms limit, so nothing
        // starts.
        if (Math.abs(currentTime - lastIpFetchTime) > TimeUnit.MINUTES.toMillis(5)) {
            NetworkUtils.getIPAddressAsync(true, ipAddress -> {
                saveIpAddress(ipAddress);
            });
            // Stamped when the lookup starts, not when it answers, so calls within the next five
            // minutes start no second lookup even while the first is pending.
            lastIpFetchTime = currentTime;
        }
    }

    /**
     * 保存IP地址
     */
    @SensorsDataInstrumented
    private static void saveIpAddress(String ipAddress) {
        cachedIp = ipAddress;
        SensorsDataAutoTrackHelper.trackTabHost(ipAddress);
    }

    /**
     * Returns whatever is cached right now; on the first call the lookup has only been started, so
     * the result can still be null.
     */
    public static String getClientIp() {
        if (TextUtils.isEmpty(cachedIp)) {
            refreshIpAddress();
        }
        return cachedIp;
    }

    public static String getBaseUrl() {
        if (EnvConfig.isTest()) {
            return "http://staging.app.example"; // 测试环境域名
        }
        return "https://app.example"; // 正式环境域名
    }

    public static String buildUrl(String path) {
        return getBaseUrl() + path;
    }

    private static void initUploadManager() {
        uploadManager = new UploadManager();
    }

    /**
     * proceedRequest runs before the logging interceptor, which is built with loggable(false).
     * Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults.
     */
    private static void initHttpClient() {
        // 设置 OKHTTP 拦截器
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> proceedRequest(chain))
                .addInterceptor(new LoggingInterceptor.Builder()
                        .tag("SongMaster_HttpLog")
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(4).build())
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Copies the incoming request through newBuilder and passes it on unchanged to the next
     * interceptor in the chain.
     */
    private static Response proceedRequest(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        // 直接使用原始请求
        return chain.proceed(requestBuilder.build());
    }



    /**
     * Builds a fresh map on every call; buildRequest nests it under "phead". oaid is sent as ""
     * rather than null when unset.
     */
    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pversion", "1");
        params.put("phoneid", DeviceInfo.getPhoneId(Utils.getApp()));
        params.put("cversion", DeviceInfo.getVersionCode(Utils.getApp()));
        params.put("cversionname", DeviceInfo.getVersionName(Utils.getApp()));
        params.put("channel", ChannelHelper.getChannel());
        params.put("lang", DeviceInfo.getLanguage());
        params.put("imsi", DeviceInfo.getImsi());
        params.put("imei", DeviceInfo.getImei());
        params.put("dpi", DeviceInfo.getDpi(Utils.getApp()));
        params.put("sys", DeviceInfo.getSystemVersion());
        params.put("phone", DeviceInfo.getPhoneModel());
        params.put("gt_cid", AppContext.getInstance().getPushClientId());
        params.put("gt_type", AppContext.getInstance().getPushType());
        params.put("shareInfo", AppContext.getInstance().getShareInfo());
        params.put("platform", "android");
        params.put("ab_user_type", AppContext.getInstance().isGroupA() ? "A" : "B");
        params.put("brand", DeviceInfo.getBrand());
        params.put("prdid", "YOUR_PRODUCT_ID");
        params.put("oaid", TextUtils.isEmpty(AppContext.getInstance().getOaid()) ? "" : AppContext.getInstance().getOaid());
        // cip reads the cache before the refresh below. An address found by that refresh only
        // shows up in later calls, and the earliest calls can send null.
        params.put("cip", cachedIp);

        refreshIpAddress();
        return params;
    }

    /**
     * Wraps the same freshly built map as a JSONObject.
     */
    public static JSONObject buildCommonJson() {
        return new JSONObject(buildCommonParams());
    }

    public static <T extends BaseModel> void get(String path, @Nullable Class<T> clazz,
                          @Nullable ResultConsumer<Map<String, Object>> paramsConsumer,
                          @Nullable ResultConsumer<ApiResponse<T>> callback) {
        request(path, Method.GET, clazz, paramsConsumer, callback);
    }

    public static <T extends BaseModel> void post(String path, @Nullable Class<T> clazz,
                           @Nullable ResultConsumer<Map<String, Object>> paramsConsumer,
                           @Nullable ResultConsumer<ApiResponse<T>> callback) {
        request(path, Method.POST, clazz, paramsConsumer, callback);
    }

    /**
     * Without a Method argument the call goes out as POST.
     */
    public static <T extends BaseModel> void request(String path, @Nullable Class<T> clazz, @Nullable ResultConsumer<Map<String, Object>> paramsConsumer, @Nullable ResultConsumer<ApiResponse<T>> callback) {
        post(path, clazz, paramsConsumer, callback);
    }

    /**
     * Asynchronous. The callback gets ApiResponse.empty() on a network failure, an empty body or
     * one that does not parse as the model, and success with the parsed model otherwise. When
     * callback or clazz is null, a received response produces no callback at all.
     */
    public static <T extends BaseModel> void request(String path, Method method, @Nullable Class<T> clazz,
                         @Nullable ResultConsumer<Map<String, Object>> paramsConsumer,
                         @Nullable ResultConsumer<ApiResponse<T>> callback) {
        // The call is enqueued, so this returns immediately; onFailure and onResponse run on
        // OkHttp's threads and pass results on through the executors.
        String url = buildUrl(path);
        Request.Builder request = buildRequest(url, method, paramsConsumer);
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyEmpty(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null || clazz == null) return;

                ResponseBody responseBody = response.body();
                // string() reads the whole body into memory on the OkHttp thread, and a body can
                // only be read once.
                String bodyStr = responseBody == null ? "" : responseBody.string();
                if (TextUtils.isEmpty(bodyStr)) {
                    notifyEmpty(callback);
                    return;
                }

                // The catch only covers handing off the task. Gson runs later inside the
                // main-thread task, which turns a body that does not parse into an empty result.
                try {
                    BackgroundExecutor.execute(() -> parseAndAccept(callback, bodyStr, clazz));
                } catch (Exception e) {
                    notifyEmpty(callback);
                }
            }

            // Both the Gson parse and the callback happen inside the MainThreadExecutor task; a
            // JsonParseException yields ApiResponse.empty() instead of a model.
            private void parseAndAccept(ResultConsumer<ApiResponse<T>> callback, String bodyStr, Class<T> clazz) {
                MainThreadExecutor.execute(() -> {
                    T data;
                    try {
                        data = new Gson().fromJson(bodyStr, clazz);
                    } catch (JsonParseException e) {
                        callback.accept(ApiResponse.empty());
                        return;
                    }
                    callback.accept(ApiResponse.success(data));
                });
            }
        });
    }

    /**
     * Uses its own host instead of getBaseUrl and no common params. The Authorization header
     * carries the SignParams JSON.
     */
    public static void fetchIndexGuide(@Nullable ResultConsumer<ApiResponse<JSONObject>> callback) {
        // EnvConfig.isTest picks the test or production host; the request is a plain GET with no
        // query string or body.
        String url = EnvConfig.isTest() ? "http://staging.rewards.example/scenead_core_service/api/welfareCenter/indexGuide" : "https://rewards.example/scenead_core_service/api/welfareCenter/indexGuide";
        // A freshly built SignParams is serialized with Gson and sent as the Authorization header
        // value.
        String jsonString = new Gson().toJson(new SignParams().build());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", jsonString)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyEmpty(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) return;

                ResponseBody responseBody = response.body();
                String bodyStr = responseBody == null ? "" : responseBody.string();
                if (TextUtils.isEmpty(bodyStr)) {
                    notifyEmpty(callback);
                    return;
                }

                try {
                    BackgroundExecutor.execute(() -> {
                        MainThreadExecutor.execute(() -> {
                            try {
                                JSONObject jsonObject = new JSONObject(bodyStr);
                                // On success the whole parsed body is handed over as a JSONObject,
                                // with no model mapping.
                                callback.accept(ApiResponse.success(jsonObject));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    });
                } catch (Exception e) {
                    notifyEmpty(callback);
                }
            }
        });
    }

    public static void signIn(@Nullable ResultConsumer<ApiResponse<SignInRespone>> callback) {
        // When there is no banner list for slot "12", no request is sent and the callback is never
        // called, not even with an empty result.
        List<BannerData.BannerInfo> adList = BannerCache.getInstance().getBannerList("12");
        if (adList == null || adList.isEmpty()) {
            return;
        }

        String url = EnvConfig.isTest() ? "http://staging.rewards.example/scenead_core_service/thirdParty/signIn" : "https://rewards.example/scenead_core_service/thirdParty/signIn";
        String jsonString = new Gson().toJson(new SignParams().build());
        // prdId and deviceId are added as query parameters, giving
        // ".../signIn?prdId=...&deviceId=<phone id>"; the header again carries the SignParams
        // JSON.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        httpBuilder.addQueryParameter("prdId", "YOUR_PRODUCT_ID");
        httpBuilder.addQueryParameter("deviceId", DeviceInfo.getPhoneId(Utils.getApp()));

        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .addHeader("Authorization", jsonString)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, IOException e) {
                notifyEmpty(callback);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                if (callback == null) return;

                try {
                    ResponseBody responseBody = response.body();
                    String bodyStr = responseBody == null ? "" : responseBody.string();
                    if (TextUtils.isEmpty(bodyStr)) {
                        notifyEmpty(callback);
                        return;
                    }

                    // Parsing here on the OkHttp thread sits inside the try, so a body Gson
                    // rejects gives an empty result rather than an uncaught exception.
                    SignInRespone signInRespone = new Gson().fromJson(bodyStr, SignInRespone.class);
                    BackgroundExecutor.execute(() -> {
                        MainThreadExecutor.execute(() -> {
                            callback.accept(ApiResponse.success(signInRespone));
                        });
                    });
                } catch (Exception e) {
                    notifyEmpty(callback);
                }
            }
        });
    }

    /**
     * Empty results take the same BackgroundExecutor then MainThreadExecutor hop as successes, so
     * callers receive both through one path; a null callback is ignored.
     */
    private static <T> void notifyEmpty(@Nullable ResultConsumer<ApiResponse<T>> callback) {
        if (callback == null) return;
        BackgroundExecutor.execute(() -> {
            MainThreadExecutor.execute(() -> {
                callback.accept(ApiResponse.empty());
            });
        });
    }

    /**
     * Every request carries phead, a millisecond timestamp and an MD5 sign over prdId, phoneId,
     * timestamp and key. These are put after the caller's entries, so they overwrite any keys of
     * the same name. Example: timestamp 1700000000000 is signed as
     * "prdId=...&phoneId=<id>&timestamp=1700000000000&key=...".
     */
    private static Request.Builder buildRequest(String url, Method method, @Nullable ResultConsumer<Map<String, Object>> paramsConsumer) {
        Request.Builder builder = new Request.Builder();
        long timeStamp = System.currentTimeMillis();
        Map<String, Object> params = collectParams(paramsConsumer);
        params.put("phead", buildCommonParams());
        params.put("timestamp", String.valueOf(timeStamp));
        params.put("sign", Md5Utils.md5("prdId=YOUR_PRODUCT_ID&phoneId=" + DeviceInfo.getPhoneId(Utils.getApp()) + "&timestamp=" + timeStamp + "&key=" + "YOUR_SIGN_KEY"));
        String realUrl = url;

        // GET turns every entry into a query parameter with String.valueOf, so the phead map
        // travels as its HashMap text, e.g. "{pversion=1, ...}". If HttpUrl.parse fails, the
        // original url is used without any params.
        if (method == Method.GET) {
            if (!params.isEmpty()) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl != null) {
                    HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        httpBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }

                    realUrl = httpBuilder.build().url().toString();
                }
            }
            builder.get();
        }

        if (method == Method.POST) {
            // POST sends the whole map as JSON text; org.json turns the nested phead map into a
            // nested object.
            RequestBody jsonBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
            builder.post(jsonBody);
        }

        builder.url(realUrl);
        return builder;
    }

    /**
     * The map is returned at once; the caller's consumer receives it inside a MainThreadExecutor
     * task rather than being called directly.
     */
    private static Map<String, Object> collectParams(@Nullable ResultConsumer<Map<String, Object>> paramsConsumer) {
        Map<String, Object> params = new HashMap<>();
        if (paramsConsumer == null) return params;
        MainThreadExecutor.execute(() -> {
            paramsConsumer.accept(params);
        });
        return params;
    }

    /**
     * Each upload reports back on its own. Failed uploads add nothing, so the list can be shorter
     * than filePaths and is in completion order. A null or empty list answers empty at once on the
     * calling thread.
     */
    public static void uploadImages(List<String> filePaths, ResultConsumer<ApiResponse<List<String>>> consumer) {
        if (filePaths == null || filePaths.isEmpty()) {
            consumer.accept(ApiResponse.empty());
            return;
        }

        // The queue gets one entry per started upload and each result removes one, so the consumer
        // fires when it empties. Example: three paths give three entries, and the third callback
        // to arrive delivers results. results is a synchronized list because the upload callbacks
        // append to it.
        final ConcurrentLinkedQueue<String> handleQueue = new ConcurrentLinkedQueue<>();
        final List<String> results = Collections.synchronizedList(new ArrayList<>());
        for (String imagePath : filePaths) {
            handleQueue.offer(imagePath);
            uploadImage(imagePath, new StringCallback() {
                @Override
                public void onResult(String url) {
                    // A null or empty url marks a failed upload and is dropped from the results.
                    if (!TextUtils.isEmpty(url)) {
                        results.add(url);
                    }

                    handleQueue.poll();
                    if (handleQueue.isEmpty()) {
                        consumer.accept(ApiResponse.success(results));
                    }
                }
            });
        }
    }

    public static void uploadImage(String filePath, StringCallback callback) {
        // The token endpoint is posted with no extra params; the response is parsed as
        // UploadImageData and handed to handleUploadToken.
        post("/callshow-account/api/sys/qiniuToken", UploadImageData.class, null, uploadInfo -> handleUploadToken(callback, filePath, uploadInfo));
    }

    /**
     * Every failure exit answers callback.onResult(null): a model flagged by isFailure, an empty
     * response, a null model, null token data or a failed upload.
     */
    private static void handleUploadToken(StringCallback callback, String filePath, ApiResponse<UploadImageData> uploadInfo) {
        if (uploadInfo.map(BaseModel::isFailure).orElse(false)) {
            callback.onResult(null);
            return;
        }

        if (!uploadInfo.isEmpty()) {
            UploadImageData imageData = uploadInfo.getOrDefault(null);
            if (imageData == null) {
                callback.onResult(null);
                return;
            }

            UploadImageData.UploadImageInfo imageInfo = imageData.getData();
            if (imageInfo == null) {
                callback.onResult(null);
                return;
            }

            // Qiniu's put takes file path, key, token, handler and options in that order: the file
            // is stored under its file name. Null options means default settings.
            uploadManager.put(filePath, imageInfo.getFileName(), imageInfo.getThumbUrl(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        callback.onResult(imageInfo.getUrl() + "/" + key);
                    } else {
                        callback.onResult(null);
                    }
                }
            }, null);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * Receives the public URL of an uploaded image, or null on any failure.
     */
    interface StringCallback {
        void onResult(String url);
    }

    /**
     * A URL that LocalPathResolver maps to a local URI is copied instead of downloaded, and if
     * that copy fails the method falls back to the network. An existing file at path is deleted
     * first in both cases.
     */
    public static void fetchFile(String url, final String path, final ResultConsumer<File> consumer) {
        String localUrl = LocalPathResolver.getLocalUri(url);
        if (!TextUtils.isEmpty(localUrl)) {
            File savePath = new File(path);
            if (savePath.exists()) {
                savePath.delete();
            }

            // URI.create needs localUrl to be a well-formed URI, such as a file: URI, to build the
            // source File.
            if (FileUtils.copy(new File(URI.create(localUrl)), savePath)) {
                consumer.accept(savePath);
                return;
            }
        }

        Request.Builder request = new Request.Builder();
        request.url(url);
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                consumer.accept(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success here, while downloadFile accepts any 2xx; the
                // consumer is called directly on the OkHttp thread.
                if (response.code() == 200 && response.body() != null) {
                    File savePath = new File(path);
                    if (savePath.exists()) {
                        savePath.delete();
                    }

                    // writeFromStream's boolean result decides whether the consumer gets the saved
                    // file or null.
                    if (FileUtil.writeFromStream(savePath, response.body().byteStream())) {
                        consumer.accept(savePath);
                    } else {
                        consumer.accept(null);
                    }
                } else {
                    consumer.accept(null);
                }
            }
        });
    }

    /**
     * Behaves exactly like fetchFile, including the local-copy shortcut.
     */
    public static void download(String url, final String path, final ResultConsumer<File> consumer) {
        fetchFile(url, path, consumer);
    }

    /**
     * Always downloads over the network with no local-copy shortcut, and consumer may be null.
     * Results go straight to the consumer on OkHttp's thread, not through MainThreadExecutor.
     */
    public static void downloadFile(String url, final String path, final ResultConsumer<File> consumer) {
        Request.Builder request = new Request.Builder();
        request.url(url);
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (consumer != null) {
                    consumer.accept(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    File savePath = new File(path);
                    if (savePath.exists()) {
                        savePath.delete();
                    }

                    if (FileUtil.writeFromStream(savePath, response.body().byteStream())) {
                        if (consumer != null) {
                            consumer.accept(savePath);
                        }
                    } else {
                        if (consumer != null) {
                            consumer.accept(null);
                        }
                    }
                } else {
                    if (consumer != null) {
                        consumer.accept(null);
                    }
                }
            }
        });
    }
}
