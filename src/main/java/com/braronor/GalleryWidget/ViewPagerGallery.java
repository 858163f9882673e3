/*
 * Lets the ViewPager change pages only when the current zoomable image allows it.
 * handleMotionEvent remembers where the first pointer went down and reports the offset from that
 * point on move and up. Both onTouchEvent and onInterceptTouchEvent use that offset, together with
 * mCurrentView's pagerCanScroll, onLeftSide and onRightSide, to decide whether the superclass sees
 * the event. mCurrentView must be set, normally by the adapter's setPrimaryItem, before the first
 * touch arrives.
 */
package com.braronor.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.braronor.TouchView.TouchImageView;

public class ViewPagerGallery extends ViewPager
{

    /**
     * Image view of the page the adapter last made primary; every touch decision reads it.
     */
    public TouchImageView mCurrentView;
    /**
     * First-pointer position at the latest ACTION_DOWN; move and up offsets are measured from it,
     * so a down must come first.
     */
    PointF last;

    public ViewPagerGallery(Context context)
    {
        super(context);
    }

    public ViewPagerGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns {dx, dy} for MOVE and UP, e.g. down at x=300 then move at x=240 gives dx=-60;
     * returns null for DOWN and any other action.
     */
    private float[] handleMotionEvent(MotionEvent event)
    {
        float dx = 0f, dy = 0f;

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN: last = new PointF(event.getX(0), event.getY(0));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                dx = curr.x - last.x;
                dy = curr.y - last.y;
                return new float[]{dx, dy};
        }
        return null;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        // On ACTION_UP the superclass always gets the event first, so the pager sees the release
        // even when the checks below skip it.
        if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onTouchEvent(event);
        float[] delta = handleMotionEvent(event);

        // Paging proceeds if the image allows it, if it sits at its right edge and the finger
        // moves left (dx<0, e.g. -60), if it sits at its left edge and the finger moves right, or,
        // for actions with no offset such as DOWN, if it touches either edge.
        if(mCurrentView.pagerCanScroll())
        {
            ret = super.onTouchEvent(event);
        }
        else if(delta != null && mCurrentView.onRightSide && delta[0] < 0)
        {
            ret = super.onTouchEvent(event);
        }
        else if(delta != null && mCurrentView.onLeftSide && delta[0] > 0)
        {
            ret = super.onTouchEvent(event);
        }
        else if(delta == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
        {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onInterceptTouchEvent(event);
        float[] delta = handleMotionEvent(event);

        // Same rules as onTouchEvent, so the pager only takes over a gesture under those
        // conditions.
        if(mCurrentView.pagerCanScroll())
        {
            ret = super.onInterceptTouchEvent(event);
        }
        else if(delta != null && mCurrentView.onRightSide && delta[0] < 0)
        {
            ret = super.onInterceptTouchEvent(event);
        }
        else if(delta != null && mCurrentView.onLeftSide && delta[0] > 0)
        {
            ret = super.onInterceptTouchEvent(event);
        }
        else if(delta == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
        {
            ret = super.onInterceptTouchEvent(event);
        }
        return ret;
    }
}
