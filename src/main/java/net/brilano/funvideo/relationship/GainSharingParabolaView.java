/*
 * Draws a single bitmap with anti-aliasing at the point held in position, shifted by offsetX and
 * offsetY. Nothing is drawn while the bitmap is null, and the listener is only stored.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GainSharingParabolaView extends View {
    private Paint paint;
    private Bitmap bitmap;
    private int offsetX;
    private int offsetY;
    private float[] position = new float[2];
    private ParabolaAnimationListener listener;

    public GainSharingParabolaView(Context context) {
        super(context);
        initPaint();
    }

    public GainSharingParabolaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        position = new float[2];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The offsets choose which point of the bitmap sits on position: with position (100,
            // 200) and offsets (20, 20) the bitmap's top-left corner lands at (80, 180).
            canvas.drawBitmap(bitmap, position[0] - offsetX, position[1] - offsetY, paint);
        }
    }

    public void setParabolaAnimationListener(ParabolaAnimationListener listener) {
        this.listener = listener;
    }

    public static interface ParabolaAnimationListener {
    }
}
