/*
 * Serves a fixed list of already-built views as pager pages: instantiateItem attaches the view for
 * a position, destroyItem detaches it, and the view itself is the page key.
 */
package com.obvera.mysports.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views, one per page in list order.
 */
public class MyDefaultPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public MyDefaultPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // The view may still sit in another container, for example when another pager reuses the
        // list. addView refuses a view that already has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
