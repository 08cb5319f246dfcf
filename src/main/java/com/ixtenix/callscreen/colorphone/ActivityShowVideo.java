/*
 * Previews a call screen theme full screen and lets the user apply it by sliding. The theme is
 * named by the data_name extra, and without it the activity finishes at once. VideoScreenView lays
 * out a mock incoming call (icon, app name, calling text and slide control) around a
 * CallActionHandler built for that theme. The activity forwards pause, resume and destroy to that
 * handler. Completing the slide saves the theme through DisplayUtils, shows a confirmation and
 * closes the preview.
 */
package com.ixtenix.callscreen.colorphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtenix.callscreen.colorphone.custom.TextW;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import classic.SlideAnswerView;

import screen.CallActionHandler;
import screen.SlideActionListener;

public class ActivityShowVideo extends AppCompatActivity {
    public VideoScreenView previewView;
    public String dataName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the status and navigation bars, which are made transparent so the
        // preview fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        dataName = getIntent().getStringExtra("data_name");
        if (dataName == null || dataName.isEmpty()) {
            // Finishing inside onCreate skips onResume and onPause, so only onDestroy can meet a
            // null previewView and needs the check.
            finish();
            return;
        }

        previewView = new VideoScreenView(this);
        setContentView(previewView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewView != null) {
            previewView.getController().release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        previewView.getController().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        previewView.getController().resume();
    }

    public class VideoScreenView extends RelativeLayout {
        /**
         * Built from this view and the theme name; the activity drives its pause, resume and
         * release.
         */
        public final CallActionHandler controller;

        @SuppressLint("ResourceType")
        public VideoScreenView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);

            controller = new CallActionHandler(this,dataName);

            // Sizes scale with the screen width; at 1080 px the padding is 43 px and the icon is
            // 216 px square.
            final int screenWidth = AppUtils.getScreenWidth(context);
            int padding=screenWidth/25;
            int size=screenWidth*20/100;

            ImageView avatarIcon=new ImageView(context);
            avatarIcon.setImageResource(R.mipmap.ic_launcher_round);
            // A fixed id lets the text block be placed START_OF the icon.
            avatarIcon.setId(100);

            TextW headLineText = new TextW(context);
            headLineText.setTextStyle(600, 6.3f);
            headLineText.setTextColor(Color.WHITE);
            headLineText.setText(R.string.app_name);

            TextW contentText = new TextW(context);
            contentText.setTextStyle(400, 3.8f);
            contentText.setTextColor(Color.WHITE);
            contentText.setText(R.string.is_calling);


            LayoutParams iconParams = new LayoutParams(size,size);
            iconParams.addRule(ALIGN_PARENT_END);
            // The top margin is the stored status bar height plus 13% of the width (140 px at
            // 1080). The text block uses the same margin, so both sit on one row.
            iconParams.setMargins(0,(DisplayUtils.getStatusBarHeight(context)+(screenWidth*13/100)),padding,0);
            addView(avatarIcon, iconParams);

            LinearLayout layoutText = new LinearLayout(context);
            layoutText.setId(456456);
            layoutText.setOrientation(LinearLayout.VERTICAL);
            layoutText.setGravity(Gravity.CENTER_VERTICAL);
            layoutText.setPadding(padding,0,padding,0);
            // The block is as tall as the icon and centers its content vertically, so the two text
            // lines sit centered beside the icon.
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, size);
            param.setMargins(0,(DisplayUtils.getStatusBarHeight(context)+(screenWidth*13/100)),0,0);
            param.addRule(START_OF,avatarIcon.getId());
            addView(layoutText,param);
            layoutText.addView(headLineText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramText=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramText.setMargins(0,screenWidth/200,0,0);
            layoutText.addView(contentText ,paramText);


            SlideAnswerView slideCallView=new SlideAnswerView(context);
            slideCallView.setViewRoot(this);
            slideCallView.setContentTextSlide(R.string.slide_to_apply);
            slideCallView.setActionScreenResult(new SlideActionListener() {
                // Cancelling the slide leaves the preview open with nothing applied.
                @Override
                public void onSlideCancel() {

                }

                @Override
                public void onSlideComplete() {
                    // Saves dataName as the applied theme before the preview closes.
                    DisplayUtils.applyTheme(getContext(), dataName);
                    Toast.makeText(context,R.string.done,Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

            LayoutParams slideParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (screenWidth * 21.2f / 100));
            slideParams.addRule(ALIGN_PARENT_BOTTOM);
            slideParams.setMargins((screenWidth/8),0,(screenWidth/8),screenWidth/7+DisplayUtils.getNavigationHeight(context));
            addView(slideCallView, slideParams);

        }

        public CallActionHandler getController() {
            return controller;
        }
    }
}
