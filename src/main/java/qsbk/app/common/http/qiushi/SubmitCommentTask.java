/*
 * Posts a comment on an article, first uploading an attached image when there is one. With an
 * image, startComment fetches an upload token and key in the background, uploads the file through
 * QiniuUploader and submits only after the upload succeeds; without one it submits at once.
 * submitComment sends the parameters built by getPostCommentParams from this object's fields.
 * Those include the reply target, mentions, the uploaded key and any suggestion ids. On success it
 * reports a statistic and shows either a mission UI or a toast. mKey is state shared between the
 * token step and the parameter builder, and the suggestion-id setters only take effect if called
 * before the parameters are built.
 */
package qsbk.app.common.http.qiushi;

import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.business.mission.QiushiMissionResult;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.im.GroupConversationActivity;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.common.MediaFormat;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.publish.QiniuUploader;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.ToastAndDialog;

public class SubmitCommentTask {

    public String mCommentContent;
    public boolean mIsAnonymous;
    public Article mArticle;
    public Comment fakeComment;
    public Comment replyCmt;
    public ArrayList<GroupConversationActivity.AtInfo> ats;
    private String mMode;
    public ImageInfo mUploadImageInfo;
    private String mKey;
    /**
     * The mention list is copied into a new list, so later changes to the caller's list do not
     * change what is posted; a null atInfos makes addAll throw.
     */
    public SubmitCommentTask(Comment fakeComment, Article article, String content, ArrayList<GroupConversationActivity.AtInfo> atInfos, boolean isAnonymous, Comment replyCmt, ImageInfo imageInfo, String mode){
        this.fakeComment = fakeComment;
        this.mArticle = article;
        this.mCommentContent = content;
        this.mIsAnonymous = isAnonymous;
        this.replyCmt = replyCmt;
        this.mUploadImageInfo = imageInfo;
        ats = new ArrayList<>();
        ats.addAll(atInfos);
        this.mMode = mode;
    }

    /**
     * The callback hears of failure from the token step, the upload or the post itself. Token and
     * upload failures both report code -1 with the same message, so a caller cannot tell them
     * apart.
     */
    public void startComment(final SimpleCallBack callBack){
        if(mUploadImageInfo != null){
            getToken(new OnTokenGetListener() {
                @Override
                public void onTokenGet(String token, String key) {
                    // The key must be stored before submitComment runs, because
                    // getPostCommentParams reads mKey to name the uploaded attachment.
                    mKey = key;
                    String filePath = mUploadImageInfo.url;
                    Uri uri = android.net.Uri.parse(filePath);
                    QiniuUploader.uploadImage(uri, token, key, new QiniuUploader.OnUploadListener() {
                        @Override
                        public void onUploadSuccess(Uri uri, String fileKey) {
                            submitComment(callBack);
                        }

                        @Override
                        public void onUploadFail(Uri uri) {
                            callBack.onFailure(-1, "图片上传失败");
                        }
                    });
                }

                @Override
                public void onTokenGetFail() {
                    callBack.onFailure(-1, "图片上传失败");
                }
            });
        }else{
            submitComment(callBack);
        }
    }

    /**
     * Each list is optional: null leaves its parameter out of the request entirely.
     */
    private List<String> hotGifIds;
    private List<String> hotWordIds;
    private List<String> recomondPicIds;

    public void setHotGifIds(List<String> hotGifIds) {
        this.hotGifIds = hotGifIds;
    }

    public void setHotWordIds(List<String> hotWordIds) {
        this.hotWordIds = hotWordIds;
    }

    public void setRecomondPicIds(List<String> recomondPicIds) {
        this.recomondPicIds = recomondPicIds;
    }

    /**
     * The article id is formatted into the create URL. Parameters are built here, at send time, so
     * they reflect the setters and the uploaded key as they stand now.
     */
    private void submitComment(final SimpleCallBack callBack){
        String COMMENT_URL = Constants.COMMENT_CREATE;
        String url = String.format(COMMENT_URL, mArticle.id);
       SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The caller is notified before the statistic and toast, so its handling does not
                // wait on them.
                callBack.onSuccess(result);
                // Comment.newInstance may yield null, in which case no statistic is sent.
                Comment cmt = Comment.newInstance(result, mArticle.id);
                if (cmt != null) {
                    // A reply is logged under "commentReply" with the replied-to comment's author
                    // as target; otherwise under "articleComment" with the article's author.
                    if (replyCmt != null) {
                        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "commentReply", Statistic.getCommentCreateStatistic(cmt, mArticle, mMode, replyCmt.user.userId));
                    } else {
                        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "articleComment", Statistic.getCommentCreateStatistic(cmt, mArticle, mMode, mArticle.user.userId));
                    }
                }
                // When the mission result shows its own UI, the method returns early and the
                // success toast is suppressed.
                if(result.has("qiushi_mission")) {
                    JSONObject onlyOnceObj = result.optJSONObject("qiushi_mission");
                    if(onlyOnceObj != null){
                        QiushiMissionResult missionResult = new QiushiMissionResult(onlyOnceObj);
                        if(missionResult.showUI()){
                            return;
                        }
                    }
                }
                ToastAndDialog.makePositiveToast(QsbkApp.getInstance(), "评论成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errcode, String err) {
                callBack.onFailure(errcode, err);
            }
        });
        task.setMapParams(getPostCommentParams());
        task.setIsSubmit(true);
        // The request runs on the shared thread pool; this method returns before it completes.
        task.executeOnExecutor(SimpleHttpTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The whole body is guarded, so an exception partway stops adding later keys but still returns
     * the map built so far.
     */
    protected HashMap<String,Object> getPostCommentParams(){
        HashMap<String,Object> map = new HashMap<String, Object>();
        try{
            if (ats != null && ats.size() > 0) {
                map.put("at_infos", getAtInfo(ats));
            }
            map.put("content", mCommentContent);
            boolean hasImage = false;
            map.put("anonymous", mIsAnonymous);
            JSONArray arr;
            // Integer.valueOf throws if a user id or comment id is not numeric. If the user id
            // fails, neither "AT" nor "refer_id" is added; if only the comment id fails, "AT" is
            // added alone. Either way the remaining parameters are still built.
            try {
                if (replyCmt != null) {
                    arr = new JSONArray();
                    arr.put(Integer.valueOf(replyCmt.user.userId));
                    map.put("AT", arr);
                    map.put("refer_id", Integer.valueOf(replyCmt.id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject tmp;
            if ( mUploadImageInfo != null ) {
                JSONArray images = new JSONArray();
                tmp = new JSONObject();
                // A GIF is tagged "gif"; every other media format is tagged "image".
                tmp.put("attach_type", mUploadImageInfo.mediaFormat == MediaFormat.IMAGE_GIF ? "gif" : "image");
                tmp.put("key", mKey);
                images.put(tmp);
                map.put("attachments", images);
                hasImage = true;
            }
            // Unlike the recommended pictures, an empty list here still sends an empty array.
            if (hotGifIds != null) {
                JSONArray arr2 = new JSONArray();
                for (String id : hotGifIds) {
                    arr2.put(id);
                }
                map.put("suggest_pic_id", arr2);
            }
            if (hotWordIds != null) {
                JSONArray arr2 = new JSONArray();
                for (String id : hotWordIds) {
                    arr2.put(id);
                }
                map.put("suggest_word_id", arr2);
            }
            // Recommended pictures are only attached when no image was uploaded
            if (recomondPicIds != null && recomondPicIds.size() > 0 && !hasImage) {
                // Each id becomes a "pic_url" attachment, e.g. ["a","b"] yields two objects keyed
                // "a" and "b". It only reaches this point when no uploaded image set
                // "attachments".
                JSONArray images = new JSONArray();
                JSONObject tmp2;
                for (String path : recomondPicIds) {
                    tmp2 = new JSONObject();
                    tmp2.put("attach_type", "pic_url");
                    tmp2.put("key", path);
                    images.put(tmp2);
                }
                map.put("attachments", images);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }
    /**
     * Maps each mention's name to its numeric uid, e.g. name "x" with uid "12" gives {"x":12}. A
     * repeated name keeps the last uid. A non-numeric uid throws NumberFormatException, which the
     * JSONException catch does not handle.
     */
    public JSONObject getAtInfo(ArrayList<GroupConversationActivity.AtInfo> atInfos){
        JSONObject obj=new JSONObject();
        if(atInfos.size()>0) {
            for(int i=0;i<atInfos.size();i++){
                GroupConversationActivity.AtInfo info=atInfos.get(i);
                try {
                    obj.put(info.name,Integer.parseInt(info.uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * The blocking token request runs inside the async task. The listener receives a failure
     * unless the result holds at least a token and a key.
     */
    public void getToken(final OnTokenGetListener onTokenGetListener) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                return getUploadToken();
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);

                if (onTokenGetListener != null) {
                    if (result == null || result.length <= 1) {
                        onTokenGetListener.onTokenGetFail();
                    } else {
                        String token = result[0];
                        String key = result[1];
                        onTokenGetListener.onTokenGet(token, key);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    interface OnTokenGetListener {
        void onTokenGet(String token, String key);

        void onTokenGetFail();
    }

    /**
     * Performs a blocking GET whose URL carries the media type, article id and logged-in user id.
     * It returns the first token/key pair only when "err" is 0 (a missing "err" counts as -1) and
     * "tokens" is non-empty; every other outcome, including caught request or parse errors,
     * returns null.
     */
    public String[] getUploadToken() {
        String TOKEN_GET_URL = Constants.COMMENT_IMAGE_TOKEN;
        String mediaType = getImageType(mUploadImageInfo);
        String url = String.format(TOKEN_GET_URL, mediaType, mArticle.id, QsbkApp.getLoginUserInfo().userId);
        try {
            String result = HttpClient.getIntentce().get(url);
            JSONObject jobj = new JSONObject(result);
            int err = jobj.optInt("err", -1);
            if (err == 0) {
                JSONArray jarray = jobj.getJSONArray("tokens");
                if (jarray.length() > 0) {
                    jobj = jarray.getJSONObject(0);
                    String token = jobj.getString("token");
                    String key = jobj.getString("key");
                    return new String[]{token, key};
                }
            }
        } catch (QiushibaikeException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines format and dimensions, e.g. a 300 by 200 GIF gives "gif/300x200".
     */
    public String getImageType(ImageInfo imageInfo) {
        String type = imageInfo.mediaFormat == MediaFormat.IMAGE_GIF ? "gif" : "image";
        String size = imageInfo.width + "x" + imageInfo.height;
        return type+"/"+size;
    }
}
