/*
 * Builds a drawable from two paints and a tile size. getBackgroud picks the colours by night theme
 * and image type. draw then fills the bounds with the back colour and paints lighter tiles over it
 * in a checkerboard. Alpha and colour filters go to both paints.
 */
package qsbk.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background shown where an image has not loaded yet: the theme's backdrop colour, crossed by a
 * fine tile of lighter squares.
 */
public class TileBackground extends Drawable {

    public enum BgImageType {
        ARTICLE, AD
    }

    private final Paint mBackPaint = new Paint();
    private final Paint mTilePaint = new Paint();
    private final int mTileSize;

    private TileBackground(int backColor, int tileColor, int tileSize) {
        mBackPaint.setColor(backColor);
        mTilePaint.setColor(tileColor);
        mTileSize = tileSize;
    }

    public static Drawable getBackgroud(Context context, BgImageType type) {
        boolean night = UIHelper.isNightTheme();
        // In night theme both image types get the same colours; by day an ad gets a slightly
        // darker back than an article.
        int back = night ? 0xFF1F1F24 : (type == BgImageType.AD ? 0xFFF0F0F0 : 0xFFF5F5F5);
        int tile = night ? 0xFF26262C : 0xFFEDEDED;
        // Tiles are 8dp, so 24 pixels at density 3. Math.max keeps the size at least 1, so both
        // draw loops always advance.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        return new TileBackground(back, tile, Math.max(size, 1));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, mBackPaint);
        for (int y = b.top; y < b.bottom; y += mTileSize * 2) {
            // Each band of rows is two tiles tall, and every other band shifts its tiles right by
            // one tile, which gives the checkerboard. For example, with size 24 and top 0, the
            // band at y=0 starts at x=0 and the band at y=48 starts at x=24. Math.min clips the
            // edge tiles to the bounds.
            for (int x = b.left + ((y / (mTileSize * 2)) % 2) * mTileSize; x < b.right; x += mTileSize * 2) {
                canvas.drawRect(x, y, Math.min(x + mTileSize, b.right), Math.min(y + mTileSize, b.bottom), mTilePaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mBackPaint.setAlpha(alpha);
        mTilePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackPaint.setColorFilter(colorFilter);
        mTilePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the back paint decides, because it covers the whole bounds beneath the tiles.
        return mBackPaint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
