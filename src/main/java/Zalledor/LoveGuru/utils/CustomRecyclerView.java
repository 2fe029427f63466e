/*
 * A RecyclerView that can be declared in XML through its two-argument constructor and scales
 * flings before passing them on.
 */
package Zalledor.LoveGuru.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * This class accelerates the fling in the RecyclerView
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean fling(final int velocityX, final int velocityY) {
        // Only vertical speed is scaled, and the int cast truncates toward zero: 1000 becomes
        // 1500, and -333 becomes -499 (from -499.5).
        return super.fling(velocityX, (int) (velocityY * 1.5));
    }

}
