/*
 * Gives ViewPager pages a 3D turn: each page is held in place and rotated about its left edge by
 * 120 degrees per page of offset, and pages more than one position away are hidden.
 */
package Zalledor.LoveGuru.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        // Offsetting by -position × width cancels the pager's own slide; at position -0.5 the page
        // turns -60 degrees.
        view.setTranslationX(-position * view.getWidth());
        view.setPivotX(0);
        view.setPivotY(view.getHeight() / 2);

        view.setCameraDistance(20000);
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setRotationY(-120 * Math.abs(position));
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setRotationY(120 * Math.abs(position));
        } else {
            view.setAlpha(0);
        }
    }
}
