package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import cn.limc.androidcharts.entity.TitleValueEntity;

/**
 * Small replacement for Android-Charts' SpiderWebChart, written from its callers: a radar chart.
 * The web has latitudeNum spokes (its corners) and longtitudeNum rings; each list given to
 * setData is one series drawn as a filled shape over it, its values measured from the centre
 * (the outer ring is 10, or the largest value when one is larger). The first series' titles are
 * written at the corners.
 */
public class SpiderWebChart extends View {

    private static final int[] SERIES_COLORS = {Color.rgb(0xcc, 0xcc, 0xcc), Color.rgb(0xff, 0x66, 0x00), Color.rgb(0x33, 0x99, 0xff)};
    private static final float DEFAULT_MAX_VALUE = 10f;

    private List<List<TitleValueEntity>> data;
    private int latitudeNum = 6;
    private int longtitudeNum = 5;
    private Paint webPaint;
    private Paint titlePaint;
    private Paint seriesPaint;

    public SpiderWebChart(Context context) {
        super(context);
        init();
    }

    public SpiderWebChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpiderWebChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.GRAY);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(List<List<TitleValueEntity>> data) {
        this.data = data;
        invalidate();
    }

    public List<List<TitleValueEntity>> getData() {
        return data;
    }

    /** Number of spokes, i.e. corners of the web. */
    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    /** Number of rings of the web. */
    public void setLongtitudeNum(int longtitudeNum) {
        this.longtitudeNum = longtitudeNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (latitudeNum < 3 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - titlePaint.getTextSize() * 2;

        // rings and spokes
        for (int ring = 1; ring <= longtitudeNum; ring++) {
            float r = radius * ring / longtitudeNum;
            Path path = new Path();
            for (int i = 0; i < latitudeNum; i++) {
                if (i == 0) {
                    path.moveTo(pointX(cx, r, i), pointY(cy, r, i));
                } else {
                    path.lineTo(pointX(cx, r, i), pointY(cy, r, i));
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < latitudeNum; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i), pointY(cy, radius, i), webPaint);
        }
        if (data == null || data.isEmpty()) {
            return;
        }

        float max = DEFAULT_MAX_VALUE;
        for (List<TitleValueEntity> series : data) {
            for (TitleValueEntity entity : series) {
                max = Math.max(max, entity.getValue());
            }
        }

        // one filled shape per series
        for (int s = 0; s < data.size(); s++) {
            List<TitleValueEntity> series = data.get(s);
            int count = Math.min(series.size(), latitudeNum);
            if (count == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                float r = radius * Math.max(0f, series.get(i).getValue()) / max;
                if (i == 0) {
                    path.moveTo(pointX(cx, r, i), pointY(cy, r, i));
                } else {
                    path.lineTo(pointX(cx, r, i), pointY(cy, r, i));
                }
            }
            path.close();
            int color = SERIES_COLORS[s % SERIES_COLORS.length];
            seriesPaint.setStyle(Paint.Style.FILL);
            seriesPaint.setColor(color);
            seriesPaint.setAlpha(0x66);
            canvas.drawPath(path, seriesPaint);
            seriesPaint.setStyle(Paint.Style.STROKE);
            seriesPaint.setAlpha(0xff);
            canvas.drawPath(path, seriesPaint);
        }

        // titles at the corners
        List<TitleValueEntity> titles = data.get(0);
        float titleRadius = radius + titlePaint.getTextSize();
        for (int i = 0; i < Math.min(titles.size(), latitudeNum); i++) {
            String title = titles.get(i).getTitle();
            if (title != null) {
                canvas.drawText(title, pointX(cx, titleRadius, i), pointY(cy, titleRadius, i) + titlePaint.getTextSize() / 3, titlePaint);
            }
        }
    }

    // Corner i of latitudeNum, clockwise from the top.
    private float pointX(float cx, float r, int i) {
        return cx + (float) (r * Math.sin(2 * Math.PI * i / latitudeNum));
    }

    private float pointY(float cy, float r, int i) {
        return cy - (float) (r * Math.cos(2 * Math.PI * i / latitudeNum));
    }
}
