package qsbk.app.core.upload;

import org.json.JSONObject;

/** How an upload reports: progress from 0 to 1, then its failure or the server's reply. */
public interface UploadListener {
    void onProgressUpdate(double percentage);

    void onFailed(int error, String msg);

    void onSuccess(JSONObject json);
}
