/*
 * Describes one beauty-effect operation: an EFFECT_* type code plus the resource path, key, float
 * value or composer node list that this operation uses. Fields are set only by the constructors
 * and have no setters.
 */
package qsbk.app.live.byteDance;

public class EffectNode {
    public static final int EFFECT_FILTER = 1;
    public static final int EFFECT_SET_FILTER_IDENSITY = 2;
    public static final int EFFECT_SET_BEAUTY_PARAM = 3;
    public static final int EFFECT_SET_SHAPE = 4;
    public static final int EFFECT_SET_NODES = 5;
    public static final int EFFECT_STICKER = 6;
    public static final int EFFECT_UPDATE_VALUE = 7;

    /**
     * Holds one of the EFFECT_* constants; the constructor used decides which other fields are
     * filled, and the rest stay null or 0.
     */
    private int mEffectType;
    private String mResourcePath;
    private float mEffectValue;
    private String mKey;
    private String[] mComposerNodes;

    /**
     * Used for operations that pair a resource path with a keyed float value, for example a key
     * set to 0.5f on one node.
     */
    public EffectNode(int effectType, String resourcePath, String key, float value) {
        this.mEffectType = effectType;
        this.mResourcePath = resourcePath;
        this.mEffectValue = value;
        this.mKey = key;
    }

    /**
     * Sets only the type and a resource path; key and composer nodes stay null and the value stays
     * 0.
     */
    public EffectNode(int effectType, String res) {
        this.mEffectType = effectType;
        this.mResourcePath = res;
    }

    /**
     * Carries a list of composer node paths; the resource path and key stay null.
     */
    public EffectNode(int effectType, String[] composeNodes) {
        this.mEffectType = effectType;
        this.mComposerNodes = composeNodes;
    }

    /**
     * Carries only a number; the resource path, key and composer nodes stay null.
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
