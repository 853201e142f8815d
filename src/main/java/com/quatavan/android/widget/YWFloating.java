/*
 * Draws a round button: a filled circle as large as the view's shorter side allows, with the menu
 * label centered on it in bold white. One paint is reused for both the circle and the text.
 */
package com.quatavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.quatavan.android.R;

/**
 * 悬浮球：纯色圆形加文字
 */
public class YWFloating extends View {

    private static final int BALL_COLOR = 0xFF1B7F43;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public YWFloating(Context context) {
        super(context);
        text = context.getString(R.string.quatavan_menu);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100 x 80 view, cx is 50 and cy is 40, so the radius is 40 and the text size below
        // is 24.
        float radius = Math.min(cx, cy);
        paint.setColor(BALL_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.6f);
        // ascent is negative, so subtracting the average of ascent and descent moves the baseline
        // down to center the glyphs; ascent -22 with descent 6 puts it 8 px below cy.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
