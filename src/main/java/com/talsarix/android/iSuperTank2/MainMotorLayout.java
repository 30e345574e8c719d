/*
 * Handles touches for the left motor control: a finger left of center drags the left image up and
 * down, and its position sets direction bits 0-1 of the shared byte BluetoothChat.controlState.
 * onTouchEvent uses onPointerDown to sort each new pointer into touchMode, which later moves use
 * to pick the pointer to read, and onPointerUp to reset images and clear bits on lift. A finger
 * drifting right of center hands a single-pointer move to BluetoothChat.touchMotor and forces
 * TouchMotorLayout.pointerMode to 5. State is shared through static fields here, in
 * TouchMotorLayout and in BluetoothChat.
 */
package com.talsarix.android.iSuperTank2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MainMotorLayout extends AbsoluteLayout
{

    /**
     * Static scratch holder, reused for whichever image is being moved; it is the params object
     * read from that image.
     */
    private static AbsoluteLayout.LayoutParams layoutParams;
    /**
     * Static and null until assigned elsewhere; both images are dereferenced on lifts and moves,
     * so they must be set before the first touch.
     */
    public static ImageView leftMotorImage = null;
    public static ImageView rightMotorImage = null;
    /**
     * Set true on a left-side down or lift and false on each left-side move.
     */
    public static boolean leftTouched = false;
    /**
     * Previous and current y; a left-side down seeds both with the same y so the first move shifts
     * the image by 0.
     */
    private int[] yHistory =
    { 0, 0 };
    private int touchX = 0;
    private int touchY = 0;
    /**
     * 0 for the first finger, 1 to 3 for later pointers, 4 when the pointer went down at or right
     * of center.
     */
    private int touchMode = 0;
    /**
     * The pointerMode saved when a right drift forces mode 5, restored on the next left-side down.
     */
    private int previousState = 0;
    private final String tag = "MainMotorLayout";

    public MainMotorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MainMotorLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns pointerCount for a touch left of center and 4 otherwise; with screenWidth 800, x 399
     * keeps its count and x 400 gives 4.
     */
    private int onPointerDown(int xPoint, int yPoint, int pointerCount)
    {
        if (xPoint < (BluetoothChat.screenWidth / 2))
        {
            leftTouched = true; // left side
            TouchMotorLayout.dragging = false;
            yHistory[0] = yHistory[1] = yPoint;
            // Restore previous manual adjust state
            if (TouchMotorLayout.pointerMode == 5)
            { // Previous state was manual adjust
                TouchMotorLayout.pointerMode = previousState;
            }
        }
        else
        {
            pointerCount = 4;
        }
        return pointerCount;
    }

    /**
     * A left-side lift resets the left image and clears bits 0-1; when the event holds one pointer
     * the last finger is lifting, so the right image is reset and bits 2-3 cleared too. Bits 4-7
     * survive both masks.
     */
    private static void onPointerUp(int xPoint, MotionEvent event)
    {
        if (xPoint < (BluetoothChat.screenWidth / 2))
        {
            leftTouched = true; // left side
            TouchMotorLayout.dragging = false;
            // Reset the position of left motor image here
            layoutParams = (AbsoluteLayout.LayoutParams) leftMotorImage.getLayoutParams();
            layoutParams.x = AppUtils.leftImageX;
            layoutParams.y = AppUtils.restY;
            leftMotorImage.setLayoutParams(layoutParams);
            BluetoothChat.controlState &= 0xFC; // Clear left motor control bits
        }

        if (event.getPointerCount() == 1)
        {
            // Clear right motor control bits
            BluetoothChat.controlState &= 0xF3;
            layoutParams = (AbsoluteLayout.LayoutParams) rightMotorImage.getLayoutParams();
            layoutParams.x = AppUtils.rightRestX;
            layoutParams.y = AppUtils.restY;
            rightMotorImage.setLayoutParams(layoutParams);
        }
    }

    /* ====================== Event handlers ====================== */

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // getAction is not masked, so the old pointer constants match by index: POINTER_1 is index
        // 0, POINTER_2 index 1, POINTER_3 index 2.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The first finger uses screen coordinates; later pointers use view-local ones,
                // and both are compared with half of BluetoothChat.screenWidth.
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                touchMode = onPointerDown(touchX, touchY, 0);
                break;

            case MotionEvent.ACTION_POINTER_1_DOWN:
                touchX = (int) event.getX(0);
                touchY = (int) event.getY(0);
                touchMode = onPointerDown(touchX, touchY, 1);
                break;

            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_3_DOWN:
                // The last pointer by count is read, index 1 for two and index 2 for three; with
                // more, nothing is read and touchMode keeps its value.
                if (event.getPointerCount() == 1)
                {
                    touchX = (int) event.getX(0);
                    touchY = (int) event.getY(0);
                    touchMode = onPointerDown(touchX, touchY, 1);
                }
                else if (event.getPointerCount() == 2)
                {
                    touchX = (int) event.getX(1);
                    touchY = (int) event.getY(1);
                    touchMode = onPointerDown(touchX, touchY, 2);
                }
                else if (event.getPointerCount() == 3)
                {
                    touchX = (int) event.getX(2);
                    touchY = (int) event.getY(2);
                    touchMode = onPointerDown(touchX, touchY, 3);
                }
                break;

            case MotionEvent.ACTION_POINTER_1_UP:
                touchX = (int) event.getX(0);
                onPointerUp(touchX, event);
                break;

            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_UP:
                // Same index choice as for downs; with more than three pointers onPointerUp gets
                // the previous touchX.
                if (event.getPointerCount() == 1)
                {
                    touchX = (int) event.getX(0);
                }
                else if (event.getPointerCount() == 2)
                {
                    touchX = (int) event.getX(1);
                }
                else if (event.getPointerCount() == 3)
                {
                    touchX = (int) event.getX(2);
                }
                onPointerUp(touchX, event);
                break;

            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                onPointerUp(touchX, event);
                break;

            // A cancel is handled as a lift so the images and bits are reset.
            case MotionEvent.ACTION_CANCEL:
                touchX = (int) event.getX();
                onPointerUp(touchX, event);
                break;

            case MotionEvent.ACTION_MOVE:

                // Get index of pointers
                switch (touchMode)
                {
                    // Mode 0 reads screen coordinates like ACTION_DOWN; mode 4 consumes the move
                    // and changes nothing, and an unknown mode keeps the last coordinates.
                    case 0: // single finger on screen
                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();
                        break;

                    case 1:
                        touchX = (int) event.getX(0);
                        touchY = (int) event.getY(0);
                        break;

                    case 2:
                    case 3:
                        if (event.getPointerCount() == 1)
                        {
                            touchX = (int) event.getX(0);
                            touchY = (int) event.getY(0);
                        }
                        else if (event.getPointerCount() == 2)
                        {
                            touchX = (int) event.getX(1);
                            touchY = (int) event.getY(1);
                        }
                        else if (event.getPointerCount() == 3)
                        {
                            touchX = (int) event.getX(2);
                            touchY = (int) event.getY(2);
                        }
                        break;

                    default:
                        break;

                    case 4: // pointer went down on the right side
                        return true;
                }

                // Updated before the drift check, so a finger coming back from the right side
                // resumes from its latest y.
                yHistory[0] = yHistory[1];
                yHistory[1] = touchY;

                // A finger that drifts right of center releases the left motor: its image is reset
                // and bits 0-1 are cleared; the button bits 4-7 are kept.
                if (touchX > (BluetoothChat.screenWidth / 2))
                {
                    TouchMotorLayout.dragging = false;
                    // Reset left motor image
                    layoutParams = (AbsoluteLayout.LayoutParams) leftMotorImage.getLayoutParams();
                    layoutParams.x = AppUtils.leftImageX;
                    layoutParams.y = AppUtils.restY;
                    leftMotorImage.setLayoutParams(layoutParams);
                    // Clear left motor control bits
                    BluetoothChat.controlState &= 0xFC;
                    // With one pointer the move goes to the right-side control and pointerMode
                    // becomes 5; previousState skips mode 5, so repeated drift moves keep the
                    // original mode.
                    if (event.getPointerCount() == 1)
                    {
                        BluetoothChat.touchMotor.dispatchTouchEvent(event);
                        if (TouchMotorLayout.pointerMode != 5)
                        {
                            previousState = TouchMotorLayout.pointerMode;
                        }
                        TouchMotorLayout.pointerMode = 5;
                        TouchMotorLayout.touchY = touchY;
                        TouchMotorLayout.touchX = touchX;
                    }
                    return false;
                }

                // From here the finger is left of center.
                leftTouched = false;
                // While TouchMotorLayout.dragging is true the image keeps its place, but the bits
                // below are still set from it.
                layoutParams = (AbsoluteLayout.LayoutParams) leftMotorImage.getLayoutParams();
                // Move left motor image when under touching mode
                if (!TouchMotorLayout.dragging)
                {
                    // Example: history [300, 320] moves the image down 20. The result is clamped
                    // to imageMinY..imageMaxY.
                    layoutParams.y += yHistory[1] - yHistory[0];
                    if (layoutParams.y > AppUtils.imageMaxY)
                        layoutParams.y = AppUtils.imageMaxY;
                    if (layoutParams.y < AppUtils.imageMinY)
                        layoutParams.y = AppUtils.imageMinY;
                }

                // With tilt off, the image position sets the direction. Below restY sets bit 1
                // and clears bit 0; at or above it sets bit 0 and clears bit 1, so exactly one of
                // the two is on.
                if (!BluetoothChat.tiltEnabled)
                {
                    if (layoutParams.y - AppUtils.restY > 0)
                    {
                        BluetoothChat.controlState |= 2;
                        BluetoothChat.controlState &= 0xFE;
                    }
                    else
                    {
                        BluetoothChat.controlState |= 1;
                        BluetoothChat.controlState &= 0xFD;
                    }
                }
                // The image is written back whether or not it moved; with tilt enabled bits 0-1
                // were left as they were.
                leftMotorImage.setLayoutParams(layoutParams);

                // A single pointer means no second finger, so the right image and bits 2-3 are
                // reset on each such move.
                if (event.getPointerCount() == 1)
                {
                    TouchMotorLayout.dragging = false;
                    // Reset right motor image
                    BluetoothChat.controlState &= 0xF3;
                    layoutParams = (AbsoluteLayout.LayoutParams) rightMotorImage.getLayoutParams();
                    layoutParams.x = AppUtils.rightRestX;
                    layoutParams.y = AppUtils.restY;
                    rightMotorImage.setLayoutParams(layoutParams);
                }

                break;
        }
        return true;
    }
}
