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

                seekBar.getConfigBuilder().a(0.5f)
                    .b(2.0f)
                    .c(0.1f)
                    .d(5)
                    .a(ContextCompat.getColor(context, R.color.colorAccent))
                    .b(ContextCompat.getColor(context, R.color.colorAccentDarkDefault))
                    .c(ContextCompat.getColor(context, R.color.colorAccent))
                    .d()
                    .f(ContextCompat.getColor(context,
                    R.color.colorPrimary)).e(18)
                    .e()
                    .i(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    .h(18)
                    .j(ContextCompat.getColor(context, R.color.colorAccentwhite)).k(18)
                    .b()
                    .f()
                    .c()
                    .g(2)
                    .a();

                seekBar.setOnProgressChangedListener(new BubbleSeekBar.b_2() {
                        @Override
                        public void a(BubbleSeekBar bubbleSeekBar, int i, float v) {

                        }

                        @Override
                        public void b(BubbleSeekBar bubbleSeekBar, int i, float v) {

                        }

                        @Override
                        public void c(BubbleSeekBar bubbleSeekBar, int i, float v) {

                        }
                });


        }
}
