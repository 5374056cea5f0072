/*
 * Builds file-system paths for the beauty-effect resource bundles, all rooted at the CachePath
 * beauty bundle directory followed by "resource". Sticker, animoji and game paths nest under the
 * sticker bundle, while beauty and reshape nest under the compose-makeup bundle. The overloads
 * that take a name append one more file or folder name. Only getDownloadedStickerDir touches the
 * disk, creating its directory when it is missing.
 */
package qsbk.app.live.byteDance;

import android.content.Context;

import java.io.File;

import qsbk.app.core.utils.CachePath;

public class ResourceHelper {
    public static final String RESOURCE = "resource";
    private static final String LICENSE_NAME = "remao_20200922_20220923_%s_4.1.0.3.licbag";

    public static String getResourcePath() {
        // No separator is inserted here, so the CachePath value must already end with one for
        // "resource" to become a child folder.
        return CachePath.getBeautyBundlePath() + RESOURCE;
    }

    public static String getModelDir(){
        return getResourcePath() + File.separator + "ModelResource.bundle";
    }

    public static String getLicensePath(){
        return getResourcePath() + File.separator + "LicenseBag.bundle";
    }

    public static String getLicensePath(Context context){
        // The file name is LICENSE_NAME with its single %s replaced by the app's package name, so
        // each package looks for its own file inside the license bundle.
        return getLicensePath() + File.separator + String.format(LICENSE_NAME, context.getPackageName());
    }

    private static String getStickerResource() {
        return getResourcePath() + File.separator + "StickerResource.bundle";
    }

    public static String getStickersPath() {
        return getStickerResource() + File.separator + "stickers";
    }

    public static String getAnimojiPath() {
        return getStickerResource() + File.separator + "animoji";
    }

    public static String getGamePath() {
        return getStickerResource() + File.separator + "game";
    }

    public static String getComposeMakeupPath(){
        return getResourcePath() + File.separator + "ComposeMakeup.bundle";
    }

    public static String getComposeMakeupComposerPath(){
        return getComposeMakeupPath() + File.separator + "ComposeMakeup/composer";
    }

    public static String getComposePath() {
        // The result ends with a separator, so getBeautyPath and getReshapePath append their
        // folder names directly.
        return getComposeMakeupPath() + File.separator + "ComposeMakeup" + File.separator;
    }

    public static String getBeautyPath() {
        return getComposePath() + "beauty_Android_live";
    }

    public static String getReshapePath() {
        return getComposePath() + "reshape_live";
    }

    public static String getFilterResource() {
        return getResourcePath() + File.separator + "FilterResource.bundle";
    }

    public static String getStickerPath(String name) {
        return getStickersPath() + File.separator + name;
    }

    public static String getAnimojiPath(String name) {
        return getAnimojiPath() + File.separator + name;
    }

    public static String getGamePath(String name) {
        return getGamePath() + File.separator + name;
    }

    public static String getDownloadedStickerDir() {
        // 下载的外部资源（贴纸等）保存目录
        File downloadDirPath = new File(new File(getResourcePath(), "download"), "sticker");
        // mkdirs also creates the missing "download" parent folder in the same call.
        if (!downloadDirPath.exists())
            downloadDirPath.mkdirs();
        return downloadDirPath.getAbsolutePath();
    }

    /**
     * For example, the name "x" gives <resource>/FilterResource.bundle/filter/x.
     */
    public static String getFilterResourcePathByName(String name){
        return getFilterResource() + File.separator + "filter" + File.separator + name;
    }

    public static String getVapPath(){
        return getResourcePath() + File.separator+ "Vap.bundle";
    }

    public static String getVapPath(String vapGiftName){
        // For example, the name "g" gives <resource>/Vap.bundle/g; the name is appended as given,
        // with no check that the file exists.
        return getVapPath() + File.separator + vapGiftName;
    }
}
