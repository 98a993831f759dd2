/*
 * A ViewPager that passes a drag on only while the finger moves left and swallows moves to the
 * right. lastX holds the previous x, and lockScroll decides whether the move and later events
 * reach ViewPager.
 */
package mobile.ru.pressanewrelease.fr.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    float lastX = 0;
    boolean lockScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always reaches ViewPager and clears the lock left from the previous
                // gesture.
                lastX = ev.getX();
                boolean onTouchEvent = super.onTouchEvent(ev);
                lockScroll = false;
                return onTouchEvent;
            case MotionEvent.ACTION_MOVE:
                // only a finger moving left (towards the next page) is passed on
                if (lastX > ev.getX()) {
                    lockScroll = false;
                }else{
                    lockScroll = true;
                }
                lastX = ev.getX();
            // MOVE falls through to here. For example, lastX 300 and x 280 passes the event on,
            // while x 290 or an unchanged x returns false.
            default:
                lastX = ev.getX();
                if (!lockScroll) {
                    return super.onTouchEvent(ev);
                }
        }
        return false;
    }
}
