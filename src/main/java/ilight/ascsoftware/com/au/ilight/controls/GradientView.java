package ilight.ascsoftware.com.au.ilight.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue runs left to right and fades to white towards the bottom. Touching it
 * picks the colour under the finger, and setColor moves the marker to a given colour. Both report
 * the colour to the listener.
 */
public class GradientView extends View
{

    public interface OnColorChangedListener
    {
        void onColorChanged(GradientView view, int color);
    }

    private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };

    private Paint huePaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Hue 0-360, saturation 0-1 and value, as Color.colorToHSV gives them.
    private float[] hsv = { 0, 0, 1 };

    private OnColorChangedListener listener;

    public GradientView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Moves the marker to the colour's hue and saturation and reports the colour as given.
     * ColourPickerActivity relies on this report to update its swatch while loading.
     */
    public void setColor(int color)
    {
        Color.colorToHSV(color, hsv);
        invalidate();
        colorChanged(color);
    }

    private void colorChanged(int color)
    {
        if (listener != null)
        {
            listener.onColorChanged(this, color);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        whitePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        canvas.drawRect(0, 0, width, height, huePaint);
        canvas.drawRect(0, 0, width, height, whitePaint);

        float x = hsv[0] / 360f * width;
        float y = (1 - hsv[1]) * height;
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Positions outside the view are pulled back to its edges.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                float y = Math.max(0, Math.min(event.getY(), getHeight()));

                hsv[0] = x / getWidth() * 360f;
                hsv[1] = 1 - y / getHeight();
                hsv[2] = 1;
                invalidate();
                colorChanged(Color.HSVToColor(hsv));
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

}
