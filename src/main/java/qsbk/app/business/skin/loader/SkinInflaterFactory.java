/*
 * Installed as a screen's LayoutInflater factory, it builds each view through the activity's
 * AppCompat delegate and falls back to the plain inflater with the platform package prefixes. It
 * then scans the view's XML attributes and records the view, attribute and resource id of each
 * skinnable one. Views made in code join the same list through dynamicAddSkinEnableView. A view
 * recorded while night mode is on is restyled at once. applySkin later walks the whole list and
 * resolves each resource through SkinResourcesUtils, so it restyles correctly in either direction.
 * The views stay referenced until clean empties the list.
 */
package qsbk.app.business.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.business.skin.attr.base.DynamicAttr;
import qsbk.app.business.skin.utils.SkinResourcesUtils;

/**
 * The inflater factory of a skinned screen. It creates views as AppCompat does and remembers each
 * view whose background, textColor or src names a resource, so that {@link #applySkin()} can switch
 * them to the night resources and back.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Matched by exact equality against each attribute name, so attributes such as backgroundTint
     * or drawableLeft never match.
     */
    private static final String[] SKIN_ATTRS = {"background", "textColor", "src"};
    /**
     * Tried in this order for unqualified tag names such as TextView or WebView.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * Keeps the original day resource id. The night variant is resolved anew on each apply, so
     * switching back to day finds the original again.
     */
    private static class SkinItem {
        final View view;
        final String attrName;
        final int resId;

        SkinItem(View view, String attrName, int resId) {
            this.view = view;
            this.attrName = attrName;
            this.resId = resId;
        }
    }

    private final AppCompatActivity mActivity;
    private final List<SkinItem> mSkinItems = new ArrayList<>();

    public SkinInflaterFactory(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // The delegate returns null for tags it does not handle, such as custom views; only then
        // does the fallback run.
        View view = mActivity.getDelegate().createView(parent, name, context, attrs);
        if (view == null) {
            view = createView(name, context, attrs);
        }
        if (view != null) {
            collect(view, attrs);
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A name containing a dot is a fully qualified class and is created with no prefix.
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            // Each prefix is tried until a class loads. A name found under none yields null, so
            // LayoutInflater creates the view itself and that view is not recorded.
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
        return null;
    }

    private void collect(View view, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            for (String skinAttr : SKIN_ATTRS) {
                if (skinAttr.equals(attrName)) {
                    // getAttributeResourceValue gives 0 for a literal value such as #fff, so only
                    // attributes that name a resource, like @color/x, are recorded.
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    if (resId != 0) {
                        addItem(new SkinItem(view, attrName, resId));
                    }
                }
            }
        }
    }

    private void addItem(SkinItem item) {
        mSkinItems.add(item);
        // A view inflated in night mode got day resources, so it is switched right away; in day
        // mode nothing is done, because the inflated values already match.
        if (qsbk.app.business.skin.loader.SkinManager.getInstance().isNightMode()) {
            apply(item);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        addItem(new SkinItem(view, attrName, attrValueResId));
    }

    /**
     * Each DynamicAttr becomes a separate item, so one view may appear several times in the list.
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        for (DynamicAttr attr : pDAttrs) {
            dynamicAddSkinEnableView(context, view, attr.attrName, attr.refResId);
        }
    }

    public void applySkin() {
        for (SkinItem item : mSkinItems) {
            apply(item);
        }
    }

    private void apply(SkinItem item) {
        Context context = item.view.getContext();
        // Resolved from the stored day id each time: the _night variant in night mode, the day id
        // otherwise.
        int resId = SkinResourcesUtils.getSkinResId(context, item.resId);
        try {
            String type = context.getResources().getResourceTypeName(resId);
            switch (item.attrName) {
                case "background":
                    // A color resource becomes a plain background colour; any other type, such as
                    // a drawable, is set as a background resource.
                    if ("color".equals(type)) {
                        item.view.setBackgroundColor(ContextCompat.getColor(context, resId));
                    } else {
                        item.view.setBackgroundResource(resId);
                    }
                    break;
                case "textColor":
                    // Text colours and images are applied only to views of the matching kind;
                    // other views are left unchanged.
                    if (item.view instanceof TextView) {
                        ColorStateList colors = ContextCompat.getColorStateList(context, resId);
                        ((TextView) item.view).setTextColor(colors);
                    }
                    break;
                case "src":
                    if (item.view instanceof ImageView) {
                        ((ImageView) item.view).setImageResource(resId);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
            // a resource of another kind than the attribute takes is left as inflated
        }
    }

    /**
     * Only forgets the recorded views; styles already applied are not undone.
     */
    public void clean() {
        mSkinItems.clear();
    }
}
