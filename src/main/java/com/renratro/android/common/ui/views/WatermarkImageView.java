/*
 * Stacks a centred watermark image over a content image and keeps the watermark at half the view's
 * width and height. initViews inflates both images into this layout and hides the watermark while
 * it has no drawable. setLayoutParams sizes the watermark from the params it is given. onMeasure
 * then corrects that size from the measured dimensions and measures again if it changed. Each
 * watermark setter rechecks visibility, so setting a null drawable hides the watermark again.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renratro.android.common.ui.ResourceIds;

public class WatermarkImageView extends RelativeLayout {


    private ImageView contentImageView;
    private ImageView watermarkImageView;

    public WatermarkImageView(Context context) {
        super(context);
        initViews();
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached directly, so the layout's images become children of this view and can be found
        // by id right away.
        layoutInflater.inflate(ResourceIds.LayoutIds.watermark_image_view, this, true);

        contentImageView = (ImageView)findViewById(ResourceIds.Id.content_image_view);
        watermarkImageView = (ImageView)findViewById(ResourceIds.Id.water_mark_image);

        updateWatermarkVisibility();

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The watermark is sized to half the view in each dimension, so 200x100 gives 100x50. Size
        // constants such as WRAP_CONTENT and MATCH_PARENT are resolved against the measured size
        // in onMeasure.
        int innerHeight = params.height / 2;
        int innerWidth = params.width / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        // In RelativeLayout, -1 is the value RelativeLayout.TRUE, which turns the centring rule
        // on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParams.width = innerWidth;
        layoutParams.height = innerHeight;
        watermarkImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the measured size; halving it gives the target, for example 300x120
        // giving a 150x60 watermark.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = watermarkImageView.getLayoutParams();
        int innerWidth = getMeasuredWidth() / 2;
        int innerHeight = getMeasuredHeight() / 2;
        // A second measure pass runs only when the size changed, so a stable size costs a single
        // pass and does not repeat.
        if (lp != null && (lp.width != innerWidth || lp.height != innerHeight)) {
            lp.width = innerWidth;
            lp.height = innerHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ImageView getContentView() {
        return contentImageView;
    }

    public ImageView getWatermarkView() {
        return watermarkImageView;
    }

    /**
     * Despite the parameter name, this takes a Drawable; null leaves the watermark GONE.
     */
    public void setWatermarkImage(Drawable resId) {
        watermarkImageView.setImageDrawable(resId);
        updateWatermarkVisibility();
    }

    public void setWatermarkImage(@DrawableRes int resId) {
        watermarkImageView.setImageResource(resId);
        updateWatermarkVisibility();
    }

    private void updateWatermarkVisibility() {
        // GONE rather than INVISIBLE, so an empty watermark takes no space in the layout.
        int visibility = watermarkImageView.getDrawable() == null ? View.GONE : View.VISIBLE;
        watermarkImageView.setVisibility(visibility);
    }

}
