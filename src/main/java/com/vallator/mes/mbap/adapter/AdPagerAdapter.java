/*
 * Feeds a ViewPager from a list of ready-made ImageViews, one page per view, with the page count
 * equal to the list size.
 */
package com.vallator.mes.mbap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * description:
 * 图片轮播的数据适配
 */

public class AdPagerAdapter extends PagerAdapter {
    private Context context;
    public List<ImageView> imgs;

    public AdPagerAdapter(Context context, List<ImageView> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void clear() {
        if (imgs != null && imgs.size() != 0) {
            this.imgs.clear();
        }
    }

    public void setImgs(List<ImageView> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position into the list range and shifts a negative remainder up, e.g. with 3
        // images position 4 gives index 1 and -1 gives index 2.
        int newpos = position % imgs.size();
        if (newpos < 0) {
            newpos = imgs.size() + newpos;
        }
        ImageView img = imgs.get(newpos);
        // destroyItem leaves pages attached, so the view may still sit in an earlier parent; it is
        // detached first because adding a view that already has a parent throws.
        ViewParent p = img.getParent();
        if (p != null) {
            ViewGroup parent = (ViewGroup) p;
            parent.removeView(img);
        }
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
