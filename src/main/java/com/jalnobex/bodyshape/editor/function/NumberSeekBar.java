/*
 * Shows a SeekBar with a text label that follows its thumb and reads the progress plus an offset.
 * After inflation it finds its two child views and wraps the SeekBar's change callbacks. Each
 * progress change first moves and rewrites the label, then reaches the listener set through
 * setOnSeekbarChangeListener. The label is placed again on layout changes, because its position
 * depends on measured window bounds.
 */
package com.jalnobex.bodyshape.editor.function;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

public class NumberSeekBar extends LinearLayout {
    private SeekBar seekBar;
    private TextView progressText;
    private OnSeekBarChangeListener listener;
    /**
     * Added to the progress only in the shown text; the SeekBar itself keeps the raw value.
     */
    private int offset=0;
    public NumberSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include the ids seekbar and progress; with no outer listener
        // set, progress events still move the label.
        seekBar=findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateLabel(progress);
                if(listener!=null){
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(listener!=null){
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener!=null){
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
        progressText=findViewById(R.id.progress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
         super.onLayout(changed, l, t, r, b);
         // Bounds are only valid after layout, so the label is placed again whenever this view's
         // size or position changed.
         if(changed){
             updateLabel(seekBar.getProgress());
         }
    }

    private void updateLabel(int progress){
        RectF seekbarRect= AllUtils.ImageEffects.getWindowBounds(seekBar);
        RectF progressRect=AllUtils.ImageEffects.getWindowBounds(this);
        // 计算滑块位置
        float seekBarWidth = seekbarRect.width() - seekBar.getPaddingLeft() - seekBar.getPaddingRight(); // 可用宽度
        // Thumb x inside the SeekBar is the usable width scaled by progress/max, plus left
        // padding; e.g. width 300 with 15 padding per side gives 270, and progress 50 of max 100
        // gives 135 + 15 = 150.
        final float seekCur=seekBarWidth*progress/seekBar.getMax()+seekBar.getPaddingLeft();
        // 文字宽度
        final float textWidth = StaticLayout.getDesiredWidth(String.valueOf(offset + progress), progressText.getPaint());
        progressText.setText(String.valueOf(progress+offset));
        // 区域偏移
        LinearLayout.LayoutParams params = (LayoutParams) progressText.getLayoutParams();
        // Centres the label on the thumb and converts from SeekBar coordinates to this layout's by
        // adding the SeekBar's window left minus this view's window left.
        params.leftMargin = Math.round(seekCur - textWidth / 2 + seekbarRect.left - progressRect.left);
        progressText.setLayoutParams(params);
    }

    public void setProgress(int progress){
        seekBar.setProgress(progress);
    }

    public void setOnSeekbarChangeListener(OnSeekBarChangeListener listener){
        this.listener=listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
