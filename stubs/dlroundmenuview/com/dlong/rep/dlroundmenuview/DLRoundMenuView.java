// Stand-in for a third-party round direction menu that no registry here serves: a plain view with
// the members the app calls. It draws a circle of four direction sectors with mCoreMenuText in a
// centre disc; a tap in the centre gives -1, a tap in a sector its number (0 up, 1 right, 2 down,
// 3 left).
package com.dlong.rep.dlroundmenuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;

public class DLRoundMenuView extends View {
    public static final int DL_TOUCH_CENTER = -1;
    public static final int DL_TOUCH_UP = 0;
    public static final int DL_TOUCH_RIGHT = 1;
    public static final int DL_TOUCH_DOWN = 2;
    public static final int DL_TOUCH_LEFT = 3;

    public String mCoreMenuText = "";
    private OnMenuClickListener mListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DLRoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The name of a touch as the report server reads it (ButtonNameDirection); "" for any other
     * value.
     */
    public static String DL_TOUCH_TO_String(int touch) {
        switch (touch) {
            case DL_TOUCH_CENTER: return "Center";
            case DL_TOUCH_UP: return "Up";
            case DL_TOUCH_RIGHT: return "Right";
            case DL_TOUCH_DOWN: return "Down";
            case DL_TOUCH_LEFT: return "Left";
            default: return "";
        }
    }

    public void setCoreMenuText(String text) {
        mCoreMenuText = text;
        invalidate();
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x33, 0x66, 0x99));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        float d = r * 0.7071f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        canvas.drawCircle(cx, cy, r / 3, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(r / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mCoreMenuText, cx, cy + r / 15, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (distance > radius() || mListener == null) {
            return true;
        }
        int touch;
        if (distance < radius() / 3) {
            touch = DL_TOUCH_CENTER;
        } else if (Math.abs(dy) >= Math.abs(dx)) {
            touch = dy < 0 ? DL_TOUCH_UP : DL_TOUCH_DOWN;
        } else {
            touch = dx > 0 ? DL_TOUCH_RIGHT : DL_TOUCH_LEFT;
        }
        mListener.OnMenuClick(touch);
        return true;
    }
}
