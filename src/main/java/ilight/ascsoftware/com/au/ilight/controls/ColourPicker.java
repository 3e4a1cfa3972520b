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

import ilight.ascsoftware.com.au.ilight.Constants;

/**
 * A white temperature bar from cool (0, left) to warm (100, right). The marker follows the finger,
 * and the temperature under it is reported when the finger lifts.
 */
public class ColourPicker extends View
{

    /**
     * The value is a white temperature from 0 (coolest) to 100 (warmest), not an ARGB colour.
     */
    public interface OnColorSelectedListener
    {
        void onColorSelected(int temperature);
    }

    private Paint barPaint = new Paint();
    private Paint markerPaint = new Paint();
    private Paint oldMarkerPaint = new Paint();

    private int temperature;
    // The temperature last set by SetColourFromTemperature, also marked while showOldCenterColor
    // is on.
    private int oldTemperature;
    private boolean showOldCenterColor = true;

    private OnColorSelectedListener listener;

    public ColourPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        markerPaint.setStrokeWidth(3 * density);
        markerPaint.setColor(Color.BLACK);
        oldMarkerPaint.setStrokeWidth(3 * density);
        oldMarkerPaint.setColor(Color.GRAY);
    }

    public void setShowOldCenterColor(boolean show)
    {
        showOldCenterColor = show;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Moves the marker to a temperature from 0 to 100. The listener is not told.
     */
    public void SetColourFromTemperature(int temperature)
    {
        this.temperature = temperature;
        this.oldTemperature = temperature;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0,
                new int[] { Constants.ColourCold, Constants.ColourMed, Constants.ColourWarm }, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int height = getHeight();

        canvas.drawRect(0, 0, getWidth(), height, barPaint);

        if (showOldCenterColor)
        {
            float oldX = positionOf(oldTemperature);
            canvas.drawLine(oldX, 0, oldX, height, oldMarkerPaint);
        }

        float x = positionOf(temperature);
        canvas.drawLine(x, 0, x, height, markerPaint);
    }

    private float positionOf(int temperature)
    {
        return temperature / 100f * getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // For example, a touch three quarters of the way across gives 75. Positions
                // outside the bar give 0 or 100.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                temperature = Math.round(x / getWidth() * 100);
                invalidate();

                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null)
                {
                    listener.onColorSelected(temperature);
                }
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

}
