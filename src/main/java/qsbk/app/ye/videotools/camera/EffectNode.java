/*
 * Holds one camera effect command: a type code plus the payload its constructor fills, which is a
 * path with key and value, a lone path, a node array, or a lone value, with skipped fields left
 * null or 0f.
 */
package qsbk.app.ye.videotools.camera;

public class EffectNode {
    /**
     * Nothing here checks that a constructor's payload matches the type code passed with it.
     */
    public static final int EFFECT_FILTER = 1;
    public static final int EFFECT_SET_FILTER_IDENSITY = 2;
    public static final int EFFECT_SET_BEAUTY_PARAM = 3;  // 设置美颜参数
    public static final int EFFECT_SET_SHAPE = 4;
    public static final int EFFECT_SET_NODES = 5;
    public static final int EFFECT_STICKER = 6;
    public static final int EFFECT_UPDATE_VALUE = 7;

    private int mEffectType;
    private String[] mComposerNodes;
    private String mResourcePath;
    private float mEffectValue;
    private String mKey;

    /**
     * composerNode is stored as the resource path, not in the composer node array.
     */
    public EffectNode(int effectType, String composerNode, String key, float value) {
        this.mEffectType = effectType;
        this.mResourcePath = composerNode;
        this.mEffectValue = value;
        this.mKey = key;
    }

    public EffectNode(int effectType, String composerNode) {
        this.mEffectType = effectType;
        this.mResourcePath = composerNode;
    }

    /**
     * Keeps the caller's array itself, so later edits to it show through getComposerNodes.
     */
    public EffectNode(int effectType, String[] composerNodes) {
        this.mEffectType = effectType;
        this.mComposerNodes = composerNodes;
    }

    /**
     * Path, key and node array stay null here.
     */
    public EffectNode(int effectType, float value) {
        this.mEffectType = effectType;
        this.mEffectValue = value;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public String getResourcePath() {
        return mResourcePath;
    }

    public float getEffectValue() {
        return mEffectValue;
    }

    public String getKey() {
        return mKey;
    }

    public String[] getComposerNodes() {
        return mComposerNodes;
    }
}
