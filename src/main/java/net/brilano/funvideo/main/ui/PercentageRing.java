/*
 * Draws a circular progress badge: a filled circle, a stroked arc that starts at the top and
 * sweeps clockwise in proportion to progress, and the percentage as centered text. Only the
 * two-argument constructor reads colors, radius, text size and stroke width from XML attributes,
 * and every constructor then builds the three paints from those fields. onMeasure computes the
 * center and arc bounds that onDraw uses, so a measure pass must come before drawing. setProgress
 * maps 0–100 onto 0–360 degrees and schedules a redraw.
 */
package net.brilano.funvideo.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.india.joyshare.R;

public class PercentageRing extends View {

    private Paint textPaint;
    private Paint fillPaint;
    private int fillColor;
    private int textColor;
    private int textSize;
    private float strokeWidth;
    private int strokeColor;
    private float startAngle;
    private float sweepAngle;
    private int progress;
    private int radius;

    private int centerX;
    private int centerY;

    private RectF arcBounds;
    private Paint strokePaint;
    /**
     * Equals the text size in px; onDraw lowers the text baseline by a quarter of it.
     */
    private int textOffset;

    public PercentageRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each missing dimension defaults to 10 px.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);
        fillColor = a.getColor(R.styleable.PercentageRing_ringFillColor, -5262117);
        strokeColor = a.getColor(R.styleable.PercentageRing_ringStrokeColor, -9875295);
        radius = a.getDimensionPixelSize(R.styleable.PercentageRing_ringRadius, 10);
        textColor = a.getColor(R.styleable.PercentageRing_ringTextColor, Color.WHITE);
        textSize = a.getDimensionPixelSize(R.styleable.PercentageRing_ringTextSize, 10);
        strokeWidth = a.getDimensionPixelSize(R.styleable.PercentageRing_ringStrokeWidth, 10);
        a.recycle();

        initPaints(context);

    }

    public PercentageRing(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Reads the color and size fields, so in the two-argument constructor it runs after the
     * attributes are read; the other constructors build paints from those fields at their zero
     * defaults.
     */
    private void initPaints(Context context) {
        // -90 degrees puts the start of the arc at twelve o'clock.
        startAngle = -90;
        sweepAngle = 0;
        progress = 0;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);


        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        textOffset = (int) textPaint.getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The center comes from the measured size, so the ring stays centered when an exact size
        // is larger than the ring.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // Square bounds around the circle; the stroked arc follows the circle's edge.
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        if (mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Without an exact size, the view asks for 7.5% more than the diameter. Example: a 40
            // px radius gives (int)(1.075*80) = 86 px, and an AT_MOST limit of 60 cuts that to 60.
            result = (int) (((1.075) * 2 * radius));
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn fill first, then the arc, then the text. The text baseline is a quarter
        // of the text size below center, e.g. 10 px for 40 px text.
        super.onDraw(canvas);
        //draw filled circle
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        //draw stroke
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);

        //draw progress text
        canvas.drawText("" + progress + "%", centerX, centerY + textOffset / 4, textPaint);
    }

    public void setProgress(int progress) {
        // Negative values throw; values above 100 are clamped to 100.
        if (progress < 0) throw new IllegalArgumentException("progress not less than 0");
        if (progress > 100) {
            progress = 100;
            sweepAngle = 360;
        }

        if (progress <= 100) {
            this.progress = progress;
            // Example: 25 gives a 90-degree sweep. postInvalidate queues the redraw on the UI
            // thread, so the caller need not be on it.
            sweepAngle = 3.6f * progress;
            postInvalidate();
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }
}
