/*
 * A Picasso Transformation that crops the source to a square and paints it as an anti-aliased
 * circle. The crop can be shifted by offsets and shrunk by insets. Optional callbacks draw under
 * and over the circle, and all of these settings feed the cache key.
 */
package ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    public DrawCallback preDraw;
    public DrawCallback postDraw;

    public int offsetX;
    public int offsetY;
    public int insetX;
    public int insetY;

    @Override
    public Bitmap transform(Bitmap source) {
        // The insets must leave a positive size, otherwise createBitmap throws
        // IllegalArgumentException. For a 200x100 source with no insets, size is 100.
        int size = Math.min(source.getWidth() - insetX, source.getHeight() - insetY);

        // The crop is centred and then shifted; with the source above and offsetX 10, x = (200 -
        // 100) / 2 + 10 = 60.
        int x = Math.max((source.getWidth() - size) / 2 + offsetX, 0);
        int y = Math.max((source.getHeight() - size) / 2 + offsetY, 0);

        // keep the square crop inside the source bounds
        if (x + size > source.getWidth()) x = Math.max(source.getWidth() - size, 0);
        if (y + size > source.getHeight()) y = Math.max(source.getHeight() - size, 0);

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap.Config config = source.getConfig();

        // createBitmap can return the source itself when the crop covers all of it. Picasso
        // expects the source to be recycled only when a different bitmap is returned.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The circle is drawn onto a fresh bitmap with the source's config. Outside the circle,
        // nothing is painted by this class.
        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        // preDraw paints beneath the circle and postDraw paints on top of it.
        if (preDraw != null) preDraw.draw(canvas);
        canvas.drawCircle(r, r, r, paint);
        if (postDraw != null) postDraw.draw(canvas);

        // Recycled only after drawCircle, because the shader reads from it while drawing.
        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Offsets, insets and callbacks take part in the cache key, so differently made circles of one
     * image are cached apart.
     */
    @Override public String key() {
        return "circle(" + offsetX + "," + offsetY + "," + insetX + "," + insetY + "," + preDraw + "," + postDraw + ")";
    }

    public interface DrawCallback {
        void draw(Canvas canvas);
    }
}
