/*
 * Opens a full-screen pager of picture URLs over the screen and grows it out of a thumbnail.
 * zoomImageFromThumb installs a fresh BigImageAdapter, jumps to the clamped position, tags the
 * pager with this instance, shows it and calls startZoom. startZoom scales and moves the pager
 * from the thumbnail's screen rectangle to its own frame. A tap on any page calls closeView, which
 * cancels a running zoom, hides the pager, undoes the transform, clears the tag and reports the
 * position to the ViewGoneListener. currentAnimator is the only animation state, and both paths
 * cancel it before they touch the transform.
 */
package com.obvera.mysports.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.dialog.SavePicDialog;

import java.util.List;

/**
 * Full-screen viewer of a post's pictures. zoomImageFromThumb opens the screen's photo pager on
 * the tapped picture, growing it out of the thumbnail; the user pages through all pictures, and a
 * tap (or Back, through closeView) closes it again. While it is open the pager's tag holds this
 * object. With setCanLongClick(true) a long press offers to save the picture.
 */
public class ImageBigUtil {

    /**
     * Length of the zoom-in animation, in milliseconds.
     */
    private static final int DURATION = 300;

    private Context context;
    private View mainView;
    private ViewGroup thumbParent;
    private MyViewpage viewpage;
    /**
     * Read directly by BigImageAdapter for its page count and URLs; it is not copied.
     */
    private List<String> list;
    /**
     * Read only when a page is built, so changing it affects only pages created afterwards.
     */
    private boolean canLongClick;
    private ViewGoneListener goneListener;
    /**
     * The zoom currently running, or null. Its own end and cancel callbacks clear it, so closeView
     * and a new startZoom can stop it first.
     */
    private Animator currentAnimator;

    /**
     * @param mainView    the area the pager covers when open
     * @param thumbParent the view holding the thumbnails (a grid or a pager)
     * @param viewpage    the screen's full-screen photo pager
     * @param list        picture URLs, in thumbnail order
     */
    public ImageBigUtil(Context context, View mainView, ViewGroup thumbParent, MyViewpage viewpage, List<String> list) {
        this.context = context;
        this.mainView = mainView;
        this.thumbParent = thumbParent;
        this.viewpage = viewpage;
        this.list = list;
    }

    public void setCanLongClick(boolean canLongClick) {
        this.canLongClick = canLongClick;
    }

    public void setGoneListener(ViewGoneListener goneListener) {
        this.goneListener = goneListener;
    }

    /**
     * Opens the pager on picture position (kept within the list), zooming from thumbView.
     */
    public void zoomImageFromThumb(View thumbView, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Clamps the position into 0..size-1. For example, 7 with 3 pictures opens page 2, and -1
        // opens page 0.
        int index = Math.max(0, Math.min(position, list.size() - 1));
        // A new adapter on each open makes the pager read the current list size and rebuild its
        // pages.
        viewpage.setAdapter(new BigImageAdapter());
        // false jumps without the pager's own scroll animation, so only the zoom below is seen.
        viewpage.setCurrentItem(index, false);
        // While set, code holding the pager can reach this viewer through the tag; closeView
        // clears it.
        viewpage.setTag(this);
        viewpage.setBackgroundColor(Color.BLACK);
        viewpage.setVisibility(View.VISIBLE);
        // Runs after the pager is made visible. If the pager has not been laid out yet, startZoom
        // measures the main view instead.
        startZoom(thumbView);
    }

    /**
     * Closes the pager, which was showing picture position, and tells the ViewGoneListener.
     */
    public void closeView(int position) {
        // Stops a zoom still in progress; its cancel callback clears currentAnimator.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        viewpage.setVisibility(View.GONE);
        // Undoes any partial scale or translation, so the next open starts from the identity
        // transform.
        resetTransform();
        viewpage.setTag(null);
        if (goneListener != null) {
            goneListener.onGone(position);
        }
    }

    /**
     * The thumbnail of picture position inside a grid of thumbnails, if it is on screen.
     */
    private View thumbAt(int position) {
        // Only an AdapterView parent can map a position to a child. With a pager parent no
        // thumbnail is found, and the viewer opens without zooming.
        if (thumbParent instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) thumbParent;
            // Children exist only for visible rows, so the index is relative to the first visible
            // position: picture 12 with first visible 9 is child 3. Off-screen positions give null
            // or a hidden child.
            View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
            if (child != null && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Animates the pager from the thumbnail's rectangle to full size. When no thumbnail or frame
     * can be measured it returns without animating, leaving the pager shown at full size.
     */
    private void startZoom(View thumbView) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        resetTransform();
        // Prefers the tapped view; if that is hidden, it falls back to the grid cell of the page
        // being opened.
        View from = thumbView != null && thumbView.isShown() ? thumbView : thumbAt(viewpage.getCurrentItem());
        if (from == null || from.getWidth() <= 0) {
            return;
        }
        // The pager's frame on screen: its last layout, or the area it covers before its first one.
        int[] frame = new int[2];
        int width = viewpage.getWidth();
        int height = viewpage.getHeight();
        if (width > 0 && height > 0) {
            viewpage.getLocationOnScreen(frame);
        } else if (mainView != null && mainView.getWidth() > 0) {
            mainView.getLocationOnScreen(frame);
            width = mainView.getWidth();
            height = mainView.getHeight();
        } else {
            return;
        }
        int[] thumb = new int[2];
        from.getLocationOnScreen(thumb);
        // Takes the smaller ratio so the scaled frame fits inside the thumbnail. A 200x150
        // thumbnail over a 1080x1920 frame gives min(0.185, 0.078) = 0.078.
        float scale = Math.min((float) from.getWidth() / width, (float) from.getHeight() / height);
        // Centres the scaled frame in the thumbnail. In that example the frame shrinks to about
        // 84x150, so a thumbnail at x 100 in a frame at x 0 starts at 100 + (200 - 84) / 2 = 158.
        float startX = thumb[0] - frame[0] + (from.getWidth() - width * scale) / 2;
        float startY = thumb[1] - frame[1] + (from.getHeight() - height * scale) / 2;

        // With the pivot at the top-left, the translation places the frame's corner and the scale
        // grows from there, which matches how startX and startY were computed.
        viewpage.setPivotX(0f);
        viewpage.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(viewpage, View.TRANSLATION_X, startX, 0f))
                .with(ObjectAnimator.ofFloat(viewpage, View.TRANSLATION_Y, startY, 0f))
                .with(ObjectAnimator.ofFloat(viewpage, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(viewpage, View.SCALE_Y, scale, 1f));
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // Clearing on both end and cancel keeps currentAnimator null whenever nothing runs.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
    }

    private void resetTransform() {
        viewpage.setTranslationX(0f);
        viewpage.setTranslationY(0f);
        viewpage.setScaleX(1f);
        viewpage.setScaleY(1f);
    }

    /**
     * The picture an ImageView shows, as a bitmap; null while it shows none.
     */
    private static Bitmap bitmapOf(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back its own bitmap directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap of their intrinsic size; a
        // drawable without a positive size gives null.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds one ImageView per page on demand. The pager keeps only pages near the current one and
     * removes the others through destroyItem.
     */
    private class BigImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, which instantiateItem returns as its
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads asynchronously, and the placeholder shows until the image arrives, so a
            // long press before then works on the placeholder's image.
            Glide.with(context).load(list.get(position)).placeholder(R.drawable.default_bigpic).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the page was built is what the ViewGoneListener
                    // receives.
                    closeView(position);
                }
            });
            if (canLongClick) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A timestamped name gives each save a new file in the download directory.
                        String path = AbFileUtil.getImageDownloadDir(context) + "/" + System.currentTimeMillis() + ".jpg";
                        // bitmapOf may return null, and the result is passed to the dialog as it
                        // is.
                        new SavePicDialog(context, bitmapOf(imageView), path).show();
                        return true;
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Told when the viewer closes, with the picture it was showing.
     */
    public interface ViewGoneListener {
        void onGone(int position);
    }
}
