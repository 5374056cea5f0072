/*
 * Holds one upload's settings and state as the interceptors pass it along. Fluent setters build
 * it, UploadTokenGetInterceptor fills in the token, UploadCompressInterceptor sets compressPath,
 * UploadServerInterceptor stores the result, and UploadManager reads the timeout, the tag and the
 * listener.
 */
package qsbk.app.core.upload;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.FileUtils;

/**
 * <p>
 * 上传任务封装
 * </p>
 */
public class UploadTask {

    public interface UploadType {
        public static final int IMAGE = 1;
        public static final int VIDEO = 2;
        public static final int AUDIO = 3;
    }

    private static final String UPLOAD_KEY = "key";
    private static final String UPLOAD_TOKEN = "token";

    public int type = UploadType.IMAGE;//上传类型
    public String path;//上传文件地址路径
    public String compressPath;//压缩后输出路径
    private boolean compress;//是否压缩
    private long timeout = -1;//超时时间 单位为s

    private Map<String, String> params;

    /**
     * Doubles as the failure marker: UploadManager treats any non-null tag after the chain as an
     * error.
     */
    private Object tag;//标识

    //上传Token相关
    private UploadToken uploadKeyToken;
    private NetworkRequestBuilder builder;
    private UploadListener listener;
    private JSONObject result;

    public UploadTask setType(int type) {
        this.type = type;

        return this;
    }

    public UploadTask setPath(String path) {
        this.path = path;

        return this;
    }


    public String getPath() {
        if (isCompress() && !TextUtils.isEmpty(this.compressPath)) {
            return compressPath;
        } else {
            return path;
        }
    }

    /**
     * Image tasks are always compressed, whatever was passed to compress.
     */
    public boolean isCompress() {
        return compress || type == UploadType.IMAGE;
    }

    public UploadTask compress(boolean compress) {
        this.compress = compress;

        return this;
    }

    public UploadTask timeout(long timeout) {
        this.timeout = timeout;

        return this;
    }

    public long getTimeout() {
        // Zero or negative means unset. An unset video task, for example, gets 5 * 60 = 300
        // seconds.
        return this.timeout <= 0 ? getDefaultTimeout() : this.timeout;
    }

    private long getDefaultTimeout(){
        long time = 0L;
        // A type outside the three constants gets 0 seconds, so the manager does not wait for the
        // chain.
        switch (type) {
            case UploadType.AUDIO:
                time = 2 * 60L;
                break;
            case UploadType.VIDEO:
                time = 5 * 60L;
                break;
            case UploadType.IMAGE:
                time = 60L;
                break;
        }
        return time;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean hasUploadToken() {
        return uploadKeyToken != null;
    }

    public void parseUploadToken(JSONObject json) {
        // optString yields an empty string for a missing field. The overload below rejects that,
        // which leaves the task without a token.
        setUploadKeyToken(json.optString(UPLOAD_KEY), json.optString(UPLOAD_TOKEN));
    }

    public UploadTask setUploadKeyToken(UploadToken uploadKeyToken) {
        this.uploadKeyToken = uploadKeyToken;

        return this;
    }

    public void setUploadKeyToken(String uploadKey, String uploadToken) {
        // Both parts must be non-empty; otherwise any earlier token is kept.
        if (!TextUtils.isEmpty(uploadKey) && !TextUtils.isEmpty(uploadToken)) {
            this.uploadKeyToken = new UploadToken(uploadKey, uploadToken);
        }
    }

    public UploadToken getUploadKeyToken() {
        return uploadKeyToken;
    }

    public UploadTask params(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);

        return this;
    }

    /**
     * Adds user_id only when the caller has not set one, but always overwrites token with the
     * current user token. The map is changed in place on each call.
     */
    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("user_id")) {
            params.put("user_id", UserInfoProviderHelper.getUserPlatformIdStr());
        }
        params.put("token", UserInfoProviderHelper.getToken());

        return params;
    }

    public UploadTask setUploadTokenGetBuilder(NetworkRequestBuilder builder) {
        this.builder = builder;
        return this;
    }

    public NetworkRequestBuilder getUploadTokenGetBuilder() {
        return builder;
    }

    public UploadTask setUploadListener(UploadListener listener) {
        this.listener = listener;

        return this;
    }

    public UploadListener getUploadListener() {
        return listener;
    }

    public void setUploadResult(JSONObject json) {
        // The server interceptor calls this on both success and failure, so the compressed
        // temporary file is removed once the upload ends.
        if (!TextUtils.isEmpty(compressPath)) {//清理压缩文件
            FileUtils.deleteFileIfExist(compressPath);
        }
        this.result = json;
    }

    public JSONObject getUploadResult() {
        return result;
    }
}
