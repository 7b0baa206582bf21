/*
 * Shows a BubbleSeekBar set up for values from 0.5 to 2.0 in section steps, with labels under each
 * section mark and the current value in the thumb and bubble. All configuration happens once in
 * onCreate through the bar's config builder, and a progress listener is attached afterwards.
 */
package com.zallalor.timber.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.umsmee.vidmp.R;
import com.xw.repo.BubbleSeekBar;

public class SeekbarActivity extends AppCompatActivity {
        private Context context=this;
        LinearLayout layout;
        BubbleSeekBar seekBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_seekbar);
                layout=(LinearLayout)findViewById(R.id.seekbar_layout);
                seekBar=(BubbleSeekBar)findViewById(R.id.bubble_seekbar);

                // Five sections over 0.5 to 2.0 make each step 0.3, so marks sit at 0.5, 0.8, 1.1,
                // 1.4, 1.7 and 2.0, and seekBySection moves the thumb between those marks. build()
                // applies the chained settings to the bar.
                seekBar.getConfigBuilder().min(0.5f)
                    .max(2.0f)
                    .progress(0.1f)
                    .sectionCount(5)
                    .trackColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .secondTrackColor(ContextCompat.getColor(context, R.color.colorAccentDarkDefault))
                    .thumbColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .showSectionText()
                    .sectionTextColor(ContextCompat.getColor(context,
                    R.color.colorPrimary)).sectionTextSize(18)
                    .showThumbText()
                    .thumbTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    .thumbTextSize(18)
                    .bubbleColor(ContextCompat.getColor(context, R.color.colorAccentwhite)).bubbleTextSize(18)
                    .showSectionMark()
                    .seekBySection()
                    .autoAdjustSectionMark()
                    .sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK)
                    .build();

                // Each callback receives both an int progress and a float progressFloat; with
                // fractional marks such as 1.1, the float carries the actual value.
                seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                        @Override
                        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                        }

                        @Override
                        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                        }

                        @Override
                        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                        }
                });


        }
}
