/*
 * Turns touches on this area into motor commands. A down event of any pointer calls beginDrag, and
 * pointerMode records which pointer index later moves read; each move then shifts yHistory, drags
 * motorImage by the vertical delta and sets the direction bits, while up and cancel events call
 * endTouch, which snaps the images back to rest and clears those bits. State is shared through
 * statics here and through MainMotorLayout.leftTouched, BluetoothChat.controlState and the
 * AppUtils positions, so both images must be assigned before the first touch arrives.
 */
package com.talsarix.android.iSuperTank2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * Drag area for the motor control. A vertical drag moves motorImage within
 * AppUtils.imageMinY..imageMaxY and sets bit 4 or 8 of BluetoothChat.controlState from the image's
 * offset to AppUtils.restY. All state is static, so every instance shares it.
 */
public class TouchMotorLayout extends AbsoluteLayout {
    /**
     * sideImage is only ever reset here, to AppUtils.leftImageX and restY; motorImage is dragged
     * vertically and reset to rightRestX and restY.
     */
    public static ImageView sideImage = null;
    public static ImageView motorImage = null;

    /**
     * Last coordinates read from the pointer chosen by pointerMode; when more than three pointers
     * are down, the index-selecting branches leave the previous values in place.
     */
    public static int touchX = 0;
    public static int touchY = 0;
    /**
     * Set true by beginDrag and endTouch, and false once a move reaches the drag step.
     */
    public static boolean dragging = false;
    /**
     * Scratch reference reused for whichever image is being repositioned; it is reassigned before
     * every use.
     */
    private static LayoutParams layoutParams;
    /**
     * Modes 0 and 1 read pointer index 0, modes 2 and 3 read the highest pointer index, and mode 4
     * makes moves return at once; ACTION_DOWN only ever stores 0 or 4.
     */
    public static int pointerMode;
    /**
     * [0] holds the previous y and [1] the latest, so [1] - [0] is the step of the last move;
     * beginDrag sets both to the same y so the first move after a down starts from a zero step.
     */
    private int[] yHistory = new int[2];
    private final String tag = "TouchMotorLayout";

    public TouchMotorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TouchMotorLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    // A touch at x <= 0 yields mode 4, which makes later move events be ignored.
    private int beginDrag(int touchX, int touchY, int mode) {
        // Only touches with x > 0 start a drag; otherwise yHistory, dragging and leftTouched are
        // left as they were.
        if (touchX > 0) {
            this.yHistory[0] = this.yHistory[1] = touchY;
            dragging = true;
            MainMotorLayout.leftTouched = false;
        } else {
            mode = 4;
        }
        return mode;
    }

    /**
     * Releases the motor when the lifting pointer had x > 0: bits 2 and 3 of controlState are
     * cleared by 0xf3 and motorImage returns to rest. When the event has one pointer, meaning the
     * last finger is leaving, sideImage also returns to rest and bits 0 and 1 are cleared. Up
     * events still count the lifting pointer, so a final ACTION_UP reports a count of 1.
     */
    private static void endTouch(int touchX, MotionEvent event) {
        if (touchX > 0) {
            dragging = true;
            MainMotorLayout.leftTouched = false;
            BluetoothChat.controlState &= 0xf3;
            layoutParams = (LayoutParams) TouchMotorLayout.motorImage.getLayoutParams();
            layoutParams.x = AppUtils.rightRestX;
            layoutParams.y = AppUtils.restY;
            TouchMotorLayout.motorImage.setLayoutParams(layoutParams);
        }

        if (event.getPointerCount() == 1) {
            MainMotorLayout.leftTouched = false;
            layoutParams = (LayoutParams) TouchMotorLayout.sideImage.getLayoutParams();
            layoutParams.x = AppUtils.leftImageX;
            layoutParams.y = AppUtils.restY;
            TouchMotorLayout.sideImage.setLayoutParams(layoutParams);
            BluetoothChat.controlState &= 0xfc;
        }
    }

    /**
     * Both overrides only delegate, so dispatch and interception follow the AbsoluteLayout
     * defaults.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so each ACTION_POINTER_n constant matches only the pointer at
        // index n-1.
        switch (event.getAction()) {
            // Mode 0 means later moves read getX() and getY(), which are pointer index 0.
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                pointerMode = beginDrag(touchX, touchY, 0);
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                endTouch(touchX, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Picks the coordinates for this move from the pointer chosen at its down event.
                switch (pointerMode) {
                    case 0:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        break;
                    case 1:
                        touchX = (int) event.getX(0);
                        touchY = (int) event.getY(0);
                        break;
                    case 2:
                        Log.d("touch ", "get 1");
                        if (event.getPointerCount() == 1) {
                            touchX = (int) event.getX(0);
                            touchY = (int) event.getY(0);
                            break;
                        } else if (event.getPointerCount() == 2) {
                            touchX = (int) event.getX(1);
                            touchY = (int) event.getY(1);
                            break;
                        } else if (event.getPointerCount() == 3) {
                            touchX = (int) event.getX(2);
                            touchY = (int) event.getY(2);
                            break;
                        }
                        break;
                    case 3:
                        Log.d("touch ", "get 2");
                        if (event.getPointerCount() == 1) {
                            touchX = (int) event.getX(0);
                            touchY = (int) event.getY(0);
                            break;
                        } else if (event.getPointerCount() == 2) {
                            touchX = (int) event.getX(1);
                            touchY = (int) event.getY(1);
                            break;
                        } else if (event.getPointerCount() == 3) {
                            touchX = (int) event.getX(2);
                            touchY = (int) event.getY(2);
                            break;
                        }
                        break;
                    // Mode 4 consumes the move without touching the images, the history or any
                    // bits.
                    case 4:
                        return true;
                }
                // Shift the history: the old latest y becomes the previous one, so only the last
                // step is applied below.
                this.yHistory[0] = this.yHistory[1];
                this.yHistory[1] = touchY;

                // A pointer dragged to x < 0 releases the motor the way endTouch does, and returns
                // before the image is moved or sideImage is reset.
                if (touchX < 0) {
                    MainMotorLayout.leftTouched = false;
                    BluetoothChat.controlState &= 0xf3;
                    layoutParams = (LayoutParams) TouchMotorLayout.motorImage.getLayoutParams();
                    layoutParams.x = AppUtils.rightRestX;
                    layoutParams.y = AppUtils.restY;
                    TouchMotorLayout.motorImage.setLayoutParams(layoutParams);
                    return true;
                }
                dragging = false;
                layoutParams = (LayoutParams) TouchMotorLayout.motorImage.getLayoutParams();
                // Move the motor image by the vertical delta, clamped to its range.
                if (!MainMotorLayout.leftTouched) {
                    // Example: y 150 with history {200, 185} gives 150 + 185 - 200 = 135 before
                    // clamping, so the image follows the finger up by 15. When leftTouched is set,
                    // y stays unchanged but the bits below are still recomputed from it.
                    layoutParams.y = (layoutParams.y + this.yHistory[1]) - this.yHistory[0];
                    if (layoutParams.y > AppUtils.imageMaxY) {
                        layoutParams.y = AppUtils.imageMaxY;
                    }
                    if (layoutParams.y < AppUtils.imageMinY) {
                        layoutParams.y = AppUtils.imageMinY;
                    }
                }
                // Only while tilt control is off: a y smaller than restY sets bit 2 and clears bit
                // 3, and a y equal to or larger than restY sets bit 3 and clears bit 2, so exactly
                // one is set. With restY 150 and y 135 the offset is -15, giving bit 2.
                if (!BluetoothChat.tiltEnabled) {
                    if (layoutParams.y - AppUtils.restY < 0) {
                        BluetoothChat.controlState = (byte) ((BluetoothChat.controlState | 4) & 0xf7);
                    } else {
                        BluetoothChat.controlState = (byte) ((BluetoothChat.controlState | 8) & 0xfb);

                    }
                }
                // The new y is applied even when tilt control skipped the bit update.
                TouchMotorLayout.motorImage.setLayoutParams(layoutParams);

                // With a single pointer on screen, the side control is forced back to rest on
                // every move.
                if (event.getPointerCount() == 1) {
                    MainMotorLayout.leftTouched = false;
                    layoutParams = (LayoutParams) TouchMotorLayout.sideImage.getLayoutParams();
                    layoutParams.x = AppUtils.leftImageX;
                    layoutParams.y = AppUtils.restY;
                    TouchMotorLayout.sideImage.setLayoutParams(layoutParams);
                    // Masking with 0xfc clears bits 0 and 1; the button bits 4-7 are kept.
                    BluetoothChat.controlState = (byte) (BluetoothChat.controlState & 0xfc);
                    break;
                }
                break;
            // Cancel is handled like a lift of the pointer at index 0.
            case MotionEvent.ACTION_CANCEL:
                touchX = (int) event.getX();
                endTouch(touchX, event);
                break;
            // Mode 1 keeps later moves reading index 0.
            case MotionEvent.ACTION_POINTER_1_DOWN:
                touchX = (int) event.getX(0);
                touchY = (int) event.getY(0);
                this.pointerMode = beginDrag(touchX, touchY, 1);
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                touchX = (int) event.getX(0);
                endTouch(touchX, event);
                break;
            // Reads the highest pointer index present and stores the pointer count, 1 to 3, as the
            // mode; with more than three pointers no drag starts and pointerMode keeps its old
            // value.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                Log.d("touch ", "get 1 down");
                if (event.getPointerCount() == 1) {
                    touchX = (int) event.getX(0);
                    touchY = (int) event.getY(0);
                    pointerMode = beginDrag(touchX, touchY, 1);
                    break;
                } else if (event.getPointerCount() == 2) {
                    touchX = (int) event.getX(1);
                    touchY = (int) event.getY(1);
                    pointerMode = beginDrag(touchX, touchY, 2);
                    break;
                } else if (event.getPointerCount() == 3) {
                    touchX = (int) event.getX(2);
                    touchY = (int) event.getY(2);
                    pointerMode = beginDrag(touchX, touchY, 3);
                    break;
                }
                break;
            // Uses the x of the highest pointer index for up to three pointers; with more,
            // endTouch runs with the touchX kept from earlier.
            case MotionEvent.ACTION_POINTER_2_UP:
                if (event.getPointerCount() == 1) {
                    touchX = (int) event.getX(0);
                } else if (event.getPointerCount() == 2) {
                    touchX = (int) event.getX(1);
                } else if (event.getPointerCount() == 3) {
                    touchX = (int) event.getX(2);
                }
                endTouch(touchX, event);
                break;
            // Same selection as the second-pointer down case above.
            case MotionEvent.ACTION_POINTER_3_DOWN:
                Log.d("touch ", "get 2 down");
                if (event.getPointerCount() == 1) {
                    touchX = (int) event.getX(0);
                    touchY = (int) event.getY(0);
                    pointerMode = beginDrag(touchX, touchY, 1);
                    break;
                } else if (event.getPointerCount() == 2) {
                    touchX = (int) event.getX(1);
                    touchY = (int) event.getY(1);
                    pointerMode = beginDrag(touchX, touchY, 2);
                    break;
                } else if (event.getPointerCount() == 3) {
                    touchX = (int) event.getX(2);
                    touchY = (int) event.getY(2);
                    pointerMode = beginDrag(touchX, touchY, 3);
                    break;
                }
                break;
            // Each branch ends the touch with the x of the highest index up to three; the last
            // call covers more pointers using the stored touchX.
            case MotionEvent.ACTION_POINTER_3_UP:
                if (event.getPointerCount() == 1) {
                    touchX = (int) event.getX(0);
                    endTouch(touchX, event);
                    break;
                } else if (event.getPointerCount() == 2) {
                    touchX = (int) event.getX(1);
                    endTouch(touchX, event);
                    break;
                } else if (event.getPointerCount() == 3) {
                    touchX = (int) event.getX(2);
                    endTouch(touchX, event);
                    break;
                }
                endTouch(touchX, event);
                break;
        }
        // Moves in mode 4 and moves to x < 0 return true directly; every other event returns the
        // AbsoluteLayout default result.
        return super.onTouchEvent(event);
    }
}
