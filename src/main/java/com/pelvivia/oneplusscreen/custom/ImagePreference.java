/*
 * Shows one image, a static or animated GIF drawable, as a preference row, with an optional
 * circular reveal and a conceal animation. onBindView takes the row's GifImageView, sets the
 * drawable and registers a one-shot layout listener. Once layout is done the view is marked bound,
 * stored click listeners are attached, and the reveal runs if the image was set as animated and a
 * reveal is pending. Click setters store the listener and attach it at once only while bound, so
 * listeners set before layout are applied by the layout callback.
 */
package com.pelvivia.oneplusscreen.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

import com.pelvivia.oneplusscreen.AppRes;
import com.pelvivia.oneplusscreen.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;
import pl.droidsonroids.gif.GifImageView;

public final class ImagePreference extends Preference {

    /**
     * Requests a reveal on the next layout; cleared when the reveal starts, so each request plays
     * at most once.
     */
    private boolean animated;

    /**
     * True at construction and again after each reveal ends; a reveal runs only while this and
     * animated are both true.
     */
    private boolean pendingReveal;
    /**
     * True only after the currently bound view has been laid out; onBindView resets it.
     */
    private boolean bound;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    private Drawable image;
    private GifImageView imageView;


    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout has completed, so the view has its real size for the reveal radius; the
            // listeners stored meanwhile are attached, and later ones are attached directly.
            bound=true;
            if (longClickListener != null)
                (imageView).setOnLongClickListener(longClickListener);
            if (clickListener != null)
                (imageView).setOnClickListener(clickListener);
            if (isPendingReveal()&&isAnimated()){
                revealImage();
            }
            (imageView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void revealImage() {
        pendingReveal = false;
        animated = false;

        // Grows from radius 0 at the center to the full width, e.g. a 400x300 view reveals around
        // (200, 150) out to radius 400.
        Animator anim =
                ViewAnimationUtils.createCircularReveal((imageView), (imageView).getWidth() / 2,
                        (imageView).getHeight() / 2, 0,
                        (imageView).getWidth() * 1.f);

        anim.setDuration(1000);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pendingReveal = true;
            }
        });
        anim.start();
    }

    /**
     * Needs a bound view, since imageView is set only by onBindView; the caller's listener sees
     * the animation end.
     */
    public void concealImage(Animator.AnimatorListener listener) {
        // The reverse of the reveal: the radius shrinks from the view width to 0 around the
        // center.
        Animator anim =
                ViewAnimationUtils.createCircularReveal((imageView), (imageView).getWidth() / 2,
                        (imageView).getHeight() / 2, (imageView).getWidth() * 1.f, 0);

        anim.setDuration(1000);
        anim.addListener(listener);
        anim.start();
    }

    public void setImage(Drawable drawable) {
        image = drawable;
        // Asks for a rebind, and onBindView is where the new drawable is put on the view.
        notifyChanged();
    }

    public void setImage(Drawable drawable, boolean animated) {
        this.setImage(drawable);
        this.animated = animated;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (bound) {
            (imageView).setOnClickListener(clickListener);
        }
    }

    public void setOnImageLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
        if (bound)
            (imageView).setOnLongClickListener(longClickListener);
    }

    public void setImagePath(String path) throws IOException {
        Drawable drawable = null;
        try {
            // The suffix check is case-sensitive, so a name ending in ".GIF" is read as a plain
            // drawable; other GIF read errors propagate as IOException.
            if (path.endsWith(".gif"))
                drawable = new GifDrawable(path);
            else
                drawable = Drawable.createFromPath(path);
        } catch (GifIOException e) {
            // an undecodable GIF falls back to a plain drawable
            e.printStackTrace();
            drawable = Drawable.createFromPath(path);
        }
        setImage(drawable);
    }

    public void setImagePath(String path, boolean animated) throws IOException {
        // The flag is set before the image changes, so it is already set when the rebind's layout
        // callback checks it.
        this.animated = animated;
        setImagePath(path);
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setPendingReveal(boolean pendingReveal) {
        this.pendingReveal = pendingReveal;
    }

    public boolean isPendingReveal() {
        return pendingReveal;
    }

    public ImagePreference(Context context) {
        this(context, null);
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.layout_image_preference);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, AppRes.styleable.imagePreference, defStyleAttr, defStyleRes);
        Drawable img = a.getDrawable(0);
        if (img == null) {
            // The layout attribute at index 0 is optional; without it a bundled fallback drawable
            // is shown.
            img = ContextCompat.getDrawable(context, R.drawable.img_test_bg);
        }
        image = img;
        a.recycle();
        // Starts pending, so the first image set as animated can reveal as soon as its view is
        // laid out.
        pendingReveal = true;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Bound resets until the new view has been laid out, so setters during that time only
        // store the listener and the layout callback applies it.
        bound=false;
        // The layout's root view must be a GifImageView, or this cast throws.
        imageView = (GifImageView) view;
        (imageView).setImageDrawable(image);

        (imageView).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        (imageView).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (longClickListener != null)
            (imageView).setOnLongClickListener(longClickListener);

        if (clickListener != null)
            (imageView).setOnClickListener(clickListener);
    }

}
