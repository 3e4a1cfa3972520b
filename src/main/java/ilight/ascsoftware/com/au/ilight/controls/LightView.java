/*
 * Draws each light of a page as a circle placed by its percentage location, and lets the user drag
 * circles with one or more fingers or, when the layout is locked, tap a circle to toggle its
 * light. Circles are built from pageLights only once the first layout has given the view a size,
 * since their pixel centres scale with width and height. While unlocked, mCirclePointer ties each
 * pointer id to the circle it grabbed; moves follow that pointer, and lifting the last finger
 * converts the pixel centre back to percentages and sends it to AirStreamServiceHelper.
 */
package ilight.ascsoftware.com.au.ilight.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.models.Light;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class LightView extends View
{
    
	private static final String TAG = "CirclesDrawingView";
    
	private static final int RADIUS_LIMIT = 20;
    /**
     * Used only as the initial capacity of the circle set and pointer map; it does not cap how
     * many circles are created.
     */
    private static final int CIRCLES_LIMIT = 3;
    
    /**
     * Every circle gets this radius in pixels, read from resources in init.
     */
    private int circleRadius;
    
    private Paint mCirclePaint;
    private Paint mFontPaint;
    private Paint mOutlinePaint;
    
    /**
     * Gap in pixels from the bottom of a circle to the baseline of its name.
     */
    private int textOffset;

    /**
     * Pixel size of the view captured on the first layout; CircleArea scales percentage locations
     * by these.
     */
    private int totalHeight;
    private int totalWidth;
    
    private Bitmap  mBitmap   = null;

    private final Random mRadiusGenerator   = new Random();

    /**
     * CircleArea does not override equals or hashCode, so each instance is a distinct entry, and
     * the iteration order used for drawing and hit testing is unspecified.
     */
    private HashSet<CircleArea>  mCircles   = new HashSet<CircleArea>(CIRCLES_LIMIT);

    // maps every current active pointer to one of the circles on the screen or
    // to null.
    private SparseArray<CircleArea> mCirclePointer = new SparseArray<CircleArea>( CIRCLES_LIMIT );
    
    private Rect     mMeasuredRect;

    private ArrayList<Light> pageLights;
  
    /**
     * When true, touches toggle lights instead of moving circles.
     */
    private boolean layoutLocked;
    
    public LightView(Context ct)
    {
    	super(ct);
    	init(ct);
    }
    
    public LightView(Context ct, AttributeSet attrs) 
    {
        super(ct, attrs);
        init(ct);
    }
    
    public LightView(Context ct, AttributeSet attrs, int defStyle) 
    {
        super(ct, attrs, defStyle);
        init(ct);
    }
    
    private void init(Context ct)
    {
    	
    	// getDimension returns pixels for the screen density; the cast truncates fractions.
    	circleRadius = (int)getResources().getDimension(R.dimen.layout_circle_radius);
    	int strokeWidth =  (int)getResources().getDimension(R.dimen.layout_stroke_width);
    	int fontSize = (int)getResources().getDimension(R.dimen.layout_font_size);
    	textOffset = (int)getResources().getDimension(R.dimen.layout_text_offset);
    			
    	// During construction the view has not been laid out, so these are 0 here; onLayout
    	// replaces them.
    	totalWidth = getWidth();
		totalHeight = getHeight();
		
    	
    	mOutlinePaint = new Paint();
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(strokeWidth);
		mOutlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mOutlinePaint.setColor(Color.WHITE);
		
		mFontPaint = new Paint();
		mFontPaint.setColor(Color.WHITE);
		mFontPaint.setTextSize(fontSize);
		mFontPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mFontPaint.setTextAlign(Paint.Align.CENTER);
		
    }
    
    /**
     * Before the first layout this only stores the list and onLayout builds the circles;
     * afterwards the circles are rebuilt at once, taking their positions again from each light's
     * stored location.
     */
    public void setDisplayedLights(ArrayList<Light> lights)
    {
    	pageLights = lights;
    	
    	if(sizesLoaded)
    	{
    		drawLights();
    	}
    }
    
    /**
     * Replaces every circle with a fresh one per light in pageLights, using the stored pixel size,
     * then requests a redraw.
     */
    private void drawLights()
    {
    	//total width and height are in pixels
    	mCircles.clear();
    	
    	// lights may not have been set yet when the first layout happens
    	if (pageLights != null)
    	{
	    	for (Light light : pageLights) 
	    	{
				mCircles.add(new CircleArea(circleRadius, totalWidth, totalHeight, light));
			}
    	}
    	
    	invalidate();
    }
    
    /**
     * A null argument throws NullPointerException when unboxed.
     */
    public void setLayoutLocked(Boolean isLocked)
    {
    	layoutLocked = isLocked;
    }
    
    /**
     * Set on the first layout only, so later size changes do not rescale existing circles.
     */
    private boolean sizesLoaded = false;
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    	 super.onLayout(changed, left, top, right, bottom);

    	 if (!sizesLoaded)
    	 {
    		// Only do this on first layout ...
    		sizesLoaded = true;
    		
    		totalHeight = getHeight();
    		totalWidth = getWidth();
    		
    		drawLights();
    	}
    }
    
    
    @Override
    public void onDraw(Canvas canv)
    {
    	// Unpowered lights get a white outline with an X across its bounding square; powered ones
    	// use the light colour, filled when on and outlined when off.
    	for (CircleArea circle : mCircles)
    	{
    		if(!circle.light.isPowered())
    		{
    			// draw a blank crossed circle
        		canv.drawCircle(circle.centerX, circle.centerY, circle.radius, mOutlinePaint);
        		canv.drawLine(
        				(circle.centerX - circle.radius), 
        				(circle.centerY + circle.radius), 
        				(circle.centerX + circle.radius), 
        				(circle.centerY - circle.radius), 
        				mOutlinePaint);
        		canv.drawLine(
        				(circle.centerX - circle.radius), 
        				(circle.centerY - circle.radius), 
        				(circle.centerX + circle.radius), 
        				(circle.centerY + circle.radius), 
        				mOutlinePaint);
    		}
    		else
    		{
    			//draw a filled in circle or outlined circle
    			Paint lightPaint = new Paint();
    			// A new Paint is made for each powered circle on every draw.
    			lightPaint.setColor(circle.light.lightColour());
    			if(circle.light.isOn())
    			{
    				lightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    			}
    			else
    			{
    				lightPaint.setStyle(Paint.Style.STROKE);
    			}
    			
    			canv.drawCircle(circle.centerX, circle.centerY, circle.radius, lightPaint);
    			 
    		}
    		
    		//draw the name below the circle
    		// Text is centred horizontally, with its baseline radius plus textOffset below the
    		// centre.
    		canv.drawText(circle.getName(), circle.centerX, circle.centerY + circleRadius + textOffset  , mFontPaint);
    		
    	}
    }



    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        boolean handled = false;

        CircleArea touchedCircle;
        int xTouch;
        int yTouch;
        int pointerId;
        Light currentLight;
        // Index of the pointer the event is about, used by the pointer down and up cases; the move
        // and up loops reuse this variable as a loop counter.
        int actionIndex = event.getActionIndex();
        
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            	// ACTION_DOWN always concerns the first finger, hence index 0.
            	xTouch = (int) event.getX(0);
                yTouch = (int) event.getY(0);

                // check if we've touched inside some circle
                touchedCircle = obtainTouchedCircle(xTouch, yTouch);
                if(touchedCircle != null)
                {
                	// Locked: flip the light's state, send it to the service, then store it so the
                	// redraw shows it. Unlocked: snap the circle centre to the finger and record
                	// which circle this pointer holds.
                	if(layoutLocked)
                	{
                		//toggle on/off
                		currentLight = touchedCircle.light;
                		if(currentLight != null)
                		{
                			boolean lightOn = false;
	                		if (!currentLight.isOn())
	                		{
	                			lightOn = true;
	                		}
                			AirStreamServiceHelper.turnLightOnOff(currentLight.getIndex(), lightOn);
                			currentLight.setOn(lightOn); 
                		}
                	}
                	else
                	{
	                    if(touchedCircle != null)
	                    {
	                        touchedCircle.centerX = xTouch;
	                        touchedCircle.centerY = yTouch;
	                        mCirclePointer.put(event.getPointerId(0), touchedCircle);
	                    }
                	}	
                }

                invalidate();
                handled = true;
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN:
            {
            	Log.w(TAG, "Pointer down");
            	// An extra finger: its index comes from getActionIndex, while its id stays stable
            	// across later MOVE events and is the key in mCirclePointer.
            	pointerId = event.getPointerId(actionIndex);
                xTouch = (int)event.getX(actionIndex);
                yTouch = (int)event.getY(actionIndex);

                // check if we've touched inside some circle
                touchedCircle = obtainTouchedCircle(xTouch, yTouch);
                if(touchedCircle != null)
                {
                	if(layoutLocked)
                	{
                		//toggle on/off
                		currentLight = touchedCircle.light;
                		if(currentLight != null)
                		{
                			boolean lightOn = false;
	                		if (!currentLight.isOn())
	                		{
	                			lightOn = true;
	                		}
	                		AirStreamServiceHelper.turnLightOnOff(currentLight.getIndex(), lightOn);
	                		currentLight.setOn(lightOn); 
                		}
                	}
                	else
                	{
	                    mCirclePointer.put(pointerId, touchedCircle);
	                    touchedCircle.centerX = xTouch;
	                    touchedCircle.centerY = yTouch;
                	}
                }

                invalidate();
                handled = true;
                break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
                // Each MOVE carries all active pointers; every pointer that holds a circle moves
                // it to its current position and the rest are ignored. Moves do nothing while
                // locked.
                if (!layoutLocked)
                {
                    final int pointerCount = event.getPointerCount();
            
                    Log.w(TAG, "Move");
                    
                    for (actionIndex = 0; actionIndex < pointerCount; actionIndex++)
                    {
                    	
                    	pointerId = event.getPointerId(actionIndex);
                        xTouch = (int)event.getX(actionIndex);
                        yTouch = (int)event.getY(actionIndex);
                        
                        touchedCircle = mCirclePointer.get(pointerId);
                        if(touchedCircle != null)
                        {
                            touchedCircle.centerX = xTouch;
                            touchedCircle.centerY = yTouch;
                        }
                    }

                    invalidate();
                }

                handled = true;
                break;
            }

            // Last finger lifted: its circle is placed at the lift point and its percentage
            // position sent with updateLightLocation, then all mappings are cleared so the next
            // gesture starts empty.
            case MotionEvent.ACTION_UP:
            {
                if(!layoutLocked)
                {
                	int pointCount = event.getPointerCount();
                	Log.w(TAG, "Update Position for iLight");
                	 for (actionIndex = 0; actionIndex < pointCount; actionIndex++)
                     {
                		 pointerId = event.getPointerId(actionIndex);
                         xTouch = (int)event.getX(actionIndex);
                         yTouch = (int)event.getY(actionIndex);
                         
                         touchedCircle = mCirclePointer.get(pointerId);
                         if(touchedCircle != null)
                         {
                             touchedCircle.centerX = xTouch;
                             touchedCircle.centerY = yTouch;
                             
                             //now update the light and the airstream service
                             AirStreamServiceHelper.updateLightLocation(touchedCircle.light, touchedCircle.getPositionX(), touchedCircle.getPositionY());
                         }
                     }

                	 invalidate();
                }

                invalidate();
                clearCirclePointer();

                handled = true;
                break;
            }

            // Drops only the lifting finger's mapping; its circle stays where it was last moved.
            case MotionEvent.ACTION_POINTER_UP:
            {
            	 pointerId = event.getPointerId(actionIndex);
            	 mCirclePointer.remove(pointerId);

                invalidate();
                handled = true;
                break;
            }

            // Drops all grabs without sending positions; circles keep their current pixel centres.
            case MotionEvent.ACTION_CANCEL:
                clearCirclePointer();
                handled = true;
                break;

            default:
                // do nothing
                break;
        }

        // Handled cases always return true, which on ACTION_DOWN keeps this view receiving the
        // rest of the gesture.
        return super.onTouchEvent( event ) || handled;
    }

    /**
     * Clear all pointer-to-circle mappings.
     */
    private void clearCirclePointer()
    {
    	Log.w(TAG, "clearCirclePointer");
        mCirclePointer.clear();
    }

    /**
     * Obtain the touched circle from mCircles.
     * @param xTouch x-coordinate of a touch point
     * @param yTouch y-coordinate of a touch point
     * @return Touched circle or null
     */
    private CircleArea obtainTouchedCircle( int  xTouch, int  yTouch )
    {
        return getTouchedCircle( xTouch, yTouch );
    }
    
    /**
     * Hit test by squared distance, avoiding a square root: a touch counts when within radius plus
     * 10 pixels of the centre. For radius 40, centre (100,100) and touch (130,140): 30²+40² = 2500
     * ≤ 50² = 2500, a hit. When circles overlap, the first match in the set's iteration order
     * wins.
     */
    private CircleArea getTouchedCircle( int xTouch, int yTouch )
    {
        CircleArea touched = null;
      
        for(CircleArea circle : mCircles)
            if( ( circle.centerX - xTouch ) * ( circle.centerX - xTouch ) + ( circle.centerY - yTouch ) * ( circle.centerY - yTouch ) <= ( circle.radius+10 ) * ( circle.radius+10 ) ) 
            {
                touched = circle;
                break;
            }      
        
        return touched;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
    
     
    /**
     * Store information about position, size and light of the circles that
     * will be rendered on the screen.
     */
    private static class CircleArea 
    {
        int radius;

        int centerX;
        int centerY;
        
        Light light;
        
        private int mTotalHeight;
        private int mTotalWidth;

        CircleArea( int rad, int totalWidth, int totalHeight, Light light)
        {
            radius = rad;
            // Locations are percentages of the view size: width 800 and location 25 give centerX
            // 200.
            centerX = (int)(totalWidth * (light.getLocationX()/100.0));
            centerY = (int)(totalHeight * (light.getLocationY()/100.0));
            this.light = light;
            // Kept so getPositionX and getPositionY convert back using the same size the centre
            // was scaled with.
            this.mTotalHeight = totalHeight;
            this.mTotalWidth = totalWidth;
        }

        public String getName() {
        	return light.getName();
        }
        
        @Override
        public String toString()
        {
            return "Circle[" + centerX + ", "
                             + centerY + ", "
                             + radius  + "]";
        }

		public int getPositionX() {
			// Inverse of the constructor scaling, truncated: centerX 200 of width 800 gives 25.
			// Touch points beyond the view's edges give values below 0 or above 100.
			return (int)(100.0F * this.centerX / this.mTotalWidth);
		}

		public int getPositionY() {
			return (int)(100.0F * this.centerY / this.mTotalHeight);
		}

    }
    
    
}
