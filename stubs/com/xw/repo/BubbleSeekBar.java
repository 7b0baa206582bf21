package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (not served here): a plain SeekBar with one step per section. The
 * config builder takes min, max and progress as floats and the section count, which build()
 * applies; its colours, text sizes and flags have no plain SeekBar counterpart and are dropped.
 */
public class BubbleSeekBar extends SeekBar {
    private BubbleConfigBuilder config = new BubbleConfigBuilder();
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Events come from the plain SeekBar, so getProgressOnFinally fires right after
        // getProgressOnActionUp on release. The library's BubbleSeekBar waits for its auto-adjust
        // animation to end first.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(value()), value());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(value()), value());
                    listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(value()), value());
                }
            }
        });
    }

    private float value() {
        // Values snap to section steps: min 0, max 100 and 10 sections give 30 at progress 3. The
        // library's bar reports continuous values unless seekBySection is set.
        return config.min + getProgress() * (config.max - config.min) / config.sections;
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return config;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public @interface TextPosition {
        int BELOW_SECTION_MARK = 2;
    }

    public class BubbleConfigBuilder {
        private float min = 0f;
        private float max = 100f;
        private float progress = 0f;
        private int sections = 10;

        public BubbleConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public BubbleConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public BubbleConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public BubbleConfigBuilder sectionCount(int sections) {
            this.sections = sections;
            return this;
        }

        public void build() {
            float clamped = Math.max(min, Math.min(max, progress));
            setMax(sections);
            setProgress(Math.round((clamped - min) / (max - min) * sections));
        }

        // colours, text sizes and flags: dropped
        public BubbleConfigBuilder trackColor(int color) { return this; }
        public BubbleConfigBuilder secondTrackColor(int color) { return this; }
        public BubbleConfigBuilder thumbColor(int color) { return this; }
        public BubbleConfigBuilder sectionTextColor(int color) { return this; }
        public BubbleConfigBuilder thumbTextColor(int color) { return this; }
        public BubbleConfigBuilder bubbleColor(int color) { return this; }
        public BubbleConfigBuilder sectionTextSize(int size) { return this; }
        public BubbleConfigBuilder thumbTextSize(int size) { return this; }
        public BubbleConfigBuilder bubbleTextSize(int size) { return this; }
        public BubbleConfigBuilder sectionTextPosition(int position) { return this; }
        public BubbleConfigBuilder showSectionText() { return this; }
        public BubbleConfigBuilder showThumbText() { return this; }
        public BubbleConfigBuilder showSectionMark() { return this; }
        public BubbleConfigBuilder seekBySection() { return this; }
        public BubbleConfigBuilder autoAdjustSectionMark() { return this; }
    }
}
