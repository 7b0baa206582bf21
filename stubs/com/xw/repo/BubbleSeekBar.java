package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (not served here): a plain SeekBar with one step per section. The
 * config builder takes min, max and progress as floats (a, b, c) and the section count (d); its
 * colours, text sizes and flags have no plain SeekBar counterpart and are dropped; a() builds.
 */
public class BubbleSeekBar extends SeekBar {
    private Config config = new Config();
    private b_2 listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.a(BubbleSeekBar.this, Math.round(value()), value());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.b(BubbleSeekBar.this, Math.round(value()), value());
                    listener.c(BubbleSeekBar.this, Math.round(value()), value());
                }
            }
        });
    }

    private float value() {
        return config.min + getProgress() * (config.max - config.min) / config.sections;
    }

    public Config getConfigBuilder() {
        return config;
    }

    public void setOnProgressChangedListener(b_2 listener) {
        this.listener = listener;
    }

    /**
     * The progress listener: a changed, b on action up, c finally.
     */
    public interface b_2 {
        void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public class Config {
        private float min = 0f;
        private float max = 100f;
        private float progress = 0f;
        private int sections = 10;

        public Config a(float min) {
            this.min = min;
            return this;
        }

        public Config b(float max) {
            this.max = max;
            return this;
        }

        public Config c(float progress) {
            this.progress = progress;
            return this;
        }

        public Config d(int sections) {
            this.sections = sections;
            return this;
        }

        public void a() {
            float clamped = Math.max(min, Math.min(max, progress));
            setMax(sections);
            setProgress(Math.round((clamped - min) / (max - min) * sections));
        }

        // colours, text sizes and flags: dropped
        public Config a(int color) { return this; }
        public Config b(int color) { return this; }
        public Config c(int color) { return this; }
        public Config f(int color) { return this; }
        public Config i(int color) { return this; }
        public Config j(int color) { return this; }
        public Config e(int size) { return this; }
        public Config h(int size) { return this; }
        public Config k(int size) { return this; }
        public Config g(int value) { return this; }
        public Config b() { return this; }
        public Config c() { return this; }
        public Config d() { return this; }
        public Config e() { return this; }
        public Config f() { return this; }
    }
}
