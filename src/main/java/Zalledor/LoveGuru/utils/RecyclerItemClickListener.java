/*
 * Reports taps on RecyclerView children to an OnItemClickListener without taking over touches.
 * Because onSingleTapUp returns true, the detector reports the up event of a tap as handled.
 * onInterceptTouchEvent then passes the child under the touch point and that child's adapter
 * position.
 */
package Zalledor.LoveGuru.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private RecyclerItemClickListener.OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, RecyclerItemClickListener.OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the child has no
            // current adapter position, so listeners may receive -1.
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false never intercepts, so scrolling and the children's own click handling
        // carry on; that is why the two methods below can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
