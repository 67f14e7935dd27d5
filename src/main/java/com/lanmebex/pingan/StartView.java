/*
 * Animated splash view. It loads the bitmaps start1 to start41 once, and a background thread
 * advances the frame index every 50 ms and calls postInvalidate, so onDraw paints the current
 * frame at the top-left corner. After the last frame it holds for 61 ticks, about three seconds,
 * then restarts from frame 0. The thread is started in the constructor, interrupted on detach and
 * started again on reattach.
 */
package com.lanmebex.pingan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动砰也用的动画界面 组件1
 */
public class StartView extends View implements Runnable {
    private final int NUM1 = 41;

    private Context con1;

    private Bitmap[] startImage1 = new Bitmap[NUM1];

    private int time1 = 50;

    private int index;

    private Thread animThread;

    public StartView(Context con1) {
        super(con1);
        this.con1 = con1;

        setImage();

        animThread = new Thread(this);
        animThread.start();
    }

    public StartView(Context con1, AttributeSet attrs1) {
        super(con1, attrs1);
        this.con1 = con1;

        setImage();

        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    public void onDraw(Canvas argCanvas) {

        super.onDraw(argCanvas);

        try {
            // After finalizeView the array is null; the resulting exception is caught here, so
            // drawing is skipped instead of crashing.
            argCanvas.drawBitmap(startImage1[index], 0, 0, null);
        }
        catch (Exception e) {
        }

    }

    private void setImage() {
        for (int i1 = 0 ; i1 < startImage1.length ; i1++) {
            // Frames are looked up by name among this package's drawables; each of start1 to
            // start41 must exist and be a bitmap, or construction throws.
            int id = getResources().getIdentifier(
                    "start" + (i1 + 1),
                    "drawable",
                    con1.getPackageName());

            startImage1[i1] = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
        }

    }

    @Override
    public void run() {

        int ri = 0;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(time1);
                // Index 40 is the last frame. ri counts from 0 to 60 while that frame stays up,
                // and the tick that finds ri at 60 resets both counters, so the hold lasts 61
                // ticks.
                if (index >= 40) {
                    postInvalidate();
                    if (ri >= 60) {
                        ri = 0;
                        index = 0;
                    }
                    else {
                        ri += 1;
                    }
                }
                else {
                    postInvalidate();
                    index = index + 1;
                }
            }
            catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread; the loop condition also stops it
                // if the flag is set between sleeps.
                return;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a thread, so this only starts a new one after an earlier
        // detach has nulled it.
        if (animThread == null) {
            animThread = new Thread(this);
            animThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
    }

    public void finalizeView() {
        this.startImage1 = null;
    }

}
