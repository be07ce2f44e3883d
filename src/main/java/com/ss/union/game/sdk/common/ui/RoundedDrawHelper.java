/*
 * Clips a host view's drawing to rounded or circular corners and can stroke a border around it.
 * The host implements RoundedView so the helper can run the host's normal drawing through
 * superDraw, read its size and request redraws. Radii and border come from XML attributes at
 * construction and can be changed later through the setters. drawRounded renders the host into an
 * offscreen bitmap, erases the area outside each corner arc with a DST_OUT paint, copies the
 * bitmap to the real canvas and then draws the border.
 */
package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.common.util.ResourceUtils;

/**
 * 辅助抗锯齿圆角
 */
class RoundedDrawHelper {
    /**
     * getWidth, getHeight, getContext, invalidate and setWillNotDraw match android.view.View's own
     * methods, so a View subclass already has them. superDraw must run the host's normal drawing
     * without calling drawRounded again, or drawing would recurse.
     */
    public static interface RoundedView {

        void superDraw(Canvas canvas);

        int getWidth();

        int getHeight();

        Context getContext();

        void invalidate();

        void setRadius(int radius);

        void setRadii(int topLeftRadius, int topRightRadius,
                      int bottomLeftRadius, int bottomRightRadius);

        void setWillNotDraw(boolean willNotDraw);

        RoundedDrawHelper getRoundedUI();

        void setCircle(boolean enable);
    }

    private float topRightRadius;
    private float topLeftRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private float radius;
    private RoundedView view;
    /**
     * Erasing paint: with DST_OUT, the painted shape removes destination pixels according to its
     * own alpha, so the opaque white set below clears them fully.
     */
    private Paint clearPaint;
    /**
     * Null until XML gives a border width above 0 or setBorder is called; drawBorder does nothing
     * while it is null.
     */
    private Paint borderPaint;
    private boolean isCircle;

    public RoundedDrawHelper(RoundedView view, AttributeSet attrs) {
        this.view = view;
        // 透明背景画笔
        this.clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        view.setWillNotDraw(false); // 重写onDraw() 让ViewGroup重绘 制子View
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        final float density = view.getContext().getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Styleable ids are looked up by name at runtime through ResourceUtils. With null
            // attrs every radius stays 0, isCircle stays false and no border paint exists.
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, ResourceUtils.getRIntArray("styleable", "LGRoundedUI"));
            this.radius = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_radius"), 0);
            // A corner without its own attribute falls back to the uniform radius, e.g. radius
            // 12px with only topLeftRadius 4px gives corners 4, 12, 12, 12.
            this.topLeftRadius = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_topLeftRadius"), (int) this.radius);
            this.topRightRadius = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_topRightRadius"), (int) this.radius);
            this.bottomLeftRadius = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_bottomLeftRadius"), (int) this.radius);
            this.bottomRightRadius = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_bottomRightRadius"), (int) this.radius);
            this.isCircle = a.getBoolean(ResourceUtils.getRIntField("styleable", "LGRoundedUI_isCircle"), false);

            int borderWidth = a.getDimensionPixelSize(ResourceUtils.getRIntField("styleable", "LGRoundedUI_borderWidth"), 0);
            int borderColor = a.getColor(ResourceUtils.getRIntField("styleable", "LGRoundedUI_borderColor"), Color.BLACK);
            if (borderWidth > 0) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setColor(borderColor);
                borderPaint.setAntiAlias(true);
            }
        }
    }


    /**
     * Insets the stroke by half its width, rounded, so the whole line falls inside the view: a 3px
     * stroke gives offset (int)(1.5+0.5)=2 and a rect from 2 to width-2. The rounding uses the
     * uniform radius for both axes.
     */
    private void drawBorder(Canvas canvas) {
        if (borderPaint != null) {
            float strokeWidth = borderPaint.getStrokeWidth();
            int offset = (int) ((strokeWidth / 2) + 0.5f);

            RectF rect = new RectF(
                    offset,
                    offset,
                    getViewWidth() - offset,
                    getViewHeight() - offset);

            canvas.drawRoundRect(rect, this.radius, this.radius, borderPaint);
        }
    }

    /**
     * Erases the region between the bottom-right corner and a quarter circle of the given radius.
     * The path runs along the bottom edge to the corner and up the right edge. arcTo then adds the
     * arc of the circle inscribed in the 2r square at that corner, from 0° (its right point) to
     * 90° (its bottom point), and close returns to the start. E.g. width 100, height 60 and r 10
     * use the oval 80,40 to 100,60.
     */
    private void drawBottomRightCorner(Canvas canvas, float radius) {
        int viewHeight = getViewHeight();
        int viewWidth = getViewWidth();
        Path path = new Path();
        path.moveTo(viewWidth - radius, viewHeight); // 移动到路径的起始点
        path.lineTo(viewWidth, viewHeight); // 线到下一点
        path.lineTo(viewWidth, viewHeight - radius); // 线到下一点
        path.arcTo(new RectF(viewWidth - radius * 2, viewHeight - radius * 2, viewWidth,
                viewHeight), 0, 90); // 参1：圆弧所在矩形；参2：开始角度；参3：扫过的角度
        path.close(); // 画线到路径的起始点
        canvas.drawPath(path, clearPaint);
    }

    private void drawTopRightCorner(Canvas canvas, float radius) {
        int viewWidth = getViewWidth();
        Path path = new Path();
        path.moveTo(viewWidth, radius); // 移动到路径的起始点
        path.lineTo(viewWidth, 0); // 线到下一点
        path.lineTo(viewWidth - radius, 0); // 线到下一点
        path.arcTo(new RectF(viewWidth - radius * 2, 0, viewWidth, radius * 2), -90,
                90); // 参1：圆弧所在矩形；参2：开始角度；参3：扫过的角度
        path.close(); // 画线到路径的起始点
        canvas.drawPath(path, clearPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas, float radius) {
        int viewHeight = getViewHeight();
        Path path = new Path();
        path.moveTo(0, viewHeight - radius); // 移动到路径的起始点
        path.lineTo(0, viewHeight); // 线到下一点
        path.lineTo(radius, viewHeight); // 线到下一点
        path.arcTo(new RectF(0, viewHeight - radius * 2, radius * 2, getViewHeight()),
                90, 90); // 参1：圆弧所在矩形；参2：开始角度；参3：扫过的角度
        path.close(); // 画线到路径的起始点
        canvas.drawPath(path, clearPaint);
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    /**
     * Creates the stroke paint once and then updates it in place. After this, drawBorder strokes
     * even with width 0, which Android draws as a one-pixel hairline.
     */
    public void setBorder(int width, int color) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
        }

        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        view.invalidate();
    }

    public void setRadius(int radius) {
        this.topLeftRadius = this.topRightRadius = this.bottomLeftRadius =
                this.bottomRightRadius = this.radius = radius;
        view.invalidate();
    }

    public void setRadii(int topLeftRadius,
                         int topRightRadius,
                         int bottomLeftRadius,
                         int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setCircle(boolean enable) {
        if (this.isCircle != enable) {
            this.isCircle = enable;
        }
    }

    public void drawRounded(Canvas canvas) {
        int viewHeight = getViewHeight();
        int viewWidth = getViewWidth();
        // Before layout the size is 0, and Bitmap.createBitmap throws for a zero dimension, so
        // nothing is drawn yet.
        if (viewWidth <= 0 || viewHeight <= 0)
            return;

        float topLeftRadius = this.topLeftRadius,
                topRightRadius = this.topRightRadius,
                bottomLeftRadius = this.bottomLeftRadius,
                bottomRightRadius = this.bottomRightRadius;

        // Circle mode takes half the width for every corner, for this draw only; an 80px-wide
        // square view gets radius 40 and keeps just its inscribed circle.
        if (isCircle) {
            topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = viewWidth / 2f;
        }
        if (topLeftRadius <= 0 && topRightRadius <= 0 && bottomLeftRadius <= 0 && bottomRightRadius <= 0) {
            view.superDraw(canvas);
            drawBorder(canvas);
            return;
        }

        // 圆角处理
        int saveCount = canvas.save();

        final Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvasRef = new Canvas(bitmap);
        // Content and erasing paths share one layer so DST_OUT removes only the host's pixels. The
        // content has to be drawn before the corner paths, since DST_OUT can only remove pixels
        // already there.
        int layerId = canvasRef.saveLayer(0, 0, viewWidth, viewHeight, null,
                Canvas.ALL_SAVE_FLAG);
        // 先绘制Child Widget
        view.superDraw(canvasRef);

        // 再 绘制四个方向的圆角路径
        drawTopLeftCorner(canvasRef, topLeftRadius);
        drawTopRightCorner(canvasRef, topRightRadius);
        drawBottomLeftCorner(canvasRef, bottomLeftRadius);
        drawBottomRightCorner(canvasRef, bottomRightRadius);
        canvasRef.restoreToCount(layerId);
        // The bitmap is copied before it is recycled. The border goes on the real canvas
        // afterwards so the corner erasing cannot cut into it.
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        bitmap.recycle();
        drawBorder(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void drawTopLeftCorner(Canvas canvas, float radius) {
        Path path = new Path();
        path.moveTo(0, radius); // 移动到路径的起始点
        path.lineTo(0, 0); // 线到下一点
        path.lineTo(radius, 0); // 线到下一点
        path.arcTo(new RectF(0, 0, radius * 2, radius * 2), -90, -90); // 参1：圆弧所在矩形；参2：开始角度；参3：扫过的角度
        path.close(); // 画线到路径的起始点
        canvas.drawPath(path, clearPaint);
    }

    /**
     * 设置图片为圆角
     *
     * @param bitmap 需要修改的图片
     * @param radiusX 圆角x方向半径
     * @param radiusY 圆角y方向半径
     * @return 圆角图片
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int radiusX, int radiusY) {
        // Paints an opaque rounded rectangle on a transparent bitmap of the same size as a mask.
        // It then draws the source with SRC_IN so the source's pixels survive only inside the
        // mask, with anti-aliased edges taken from the mask's alpha.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int saveCount = canvas.save();

        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(saveCount);

        return output;
    }
}
