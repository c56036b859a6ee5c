/*
 * Custom view that paints a fixed set of red test shapes over a translucent light-blue fill and
 * always measures itself as 300×50 pixels.
 */
package com.mivitra.smartphone.HintButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class HintButtonView   extends View {

    Paint mPaint = new Paint();
    Rect rect = new Rect();
    public HintButtonView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This rectangle is drawn before the colour is set below, so the first draw uses the Paint
        // default and later draws reuse the red left from the previous pass; drawARGB then covers
        // it.
        canvas.drawRect(0, 0, 300 , 50, mPaint);
        canvas.drawARGB(80, 102, 204, 255);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(10);

        // вывод точки
        canvas.drawPoint(50, 50, mPaint);
        // вывод линии
        canvas.drawLine(100, 100, 500, 50, mPaint);
        // вывод круга
        canvas.drawCircle(100,200, 50, mPaint);
        // вывод прямоугольника
        canvas.drawRect(200, 150, 400, 200, mPaint);

        rect.set(250,300, 350, 500);
        canvas.drawRect(rect,mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(300, 50);
    }
}
