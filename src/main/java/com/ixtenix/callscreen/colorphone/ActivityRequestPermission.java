/*
 * Gatekeeper screen shown until the app is the default phone app and holds its runtime
 * permissions. onResume checks both each time the screen comes back. Without the role it shows the
 * role request state; with the role but missing permissions it shows the permission state; with
 * both it opens the home screen. The single button in PermissionView acts on the state being
 * shown, launching either the role request through permissionLauncher or the runtime permission
 * dialog. Either answer is picked up when the screen resumes, and openHome starts home only once;
 * each click also records bar heights through DisplayUtils.
 */
package com.ixtenix.callscreen.colorphone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ixtenix.callscreen.colorphone.custom.TextW;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import host.ScreenHost;

public class ActivityRequestPermission extends BaseActivityUi implements ScreenHost {

    /**
     * Six runtime permissions requested together in one dialog when the button is in the
     * permission state.
     */
    public final String[] permissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE
    };


    /**
     * Registered as a field so it exists before the activity starts, as the activity result API
     * requires. Only RESULT_OK opens home directly; after a refusal, onResume shows the role
     * request again.
     */
    public final ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    openHome();
                }
            });
    public PermissionView permissionView;
    /**
     * Set by openHome so the launcher callback and onResume cannot both start the home screen.
     */
    public boolean navigated;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_container);

        permissionView = new PermissionView(this);
        FrameLayout container = findViewById(R.id.container);
        container.addView(permissionView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The role is checked before the permissions, so the role step always comes first.
        boolean isAlreadyDefaultDialer = AppUtils.isDefaultPhoneApp(this);
        if (isAlreadyDefaultDialer) {
            boolean isAlreadyGranted = AppUtils.hasPermissions(this);
            if (isAlreadyGranted) {
                openHome();
            } else {
                permissionView.showPermissionState();
            }
        } else {
            permissionView.showDefaultPhoneState();
        }
    }

    public class PermissionView extends RelativeLayout {
        public final TextW headlineText;
        public final TextW contentText;
        public final TextW actionButton;

        /**
         * True while the role request state is shown; it decides what onActionClick requests.
         */
        public boolean isDefaultPhone;

        @SuppressLint("ResourceType")
        public PermissionView(Context ctx) {
            super(ctx);
            setBackgroundColor(Color.WHITE);


            // All sizes scale with the screen width; at 1080 px the icon is 540 px square, most
            // margins are 54 px and the rounded background radius is 120 px.
            int screenWidth = AppUtils.getScreenWidth(ctx);


            ImageView icon = new ImageView(ctx);
            // Generated ids let the RelativeLayout BELOW rules stack the icon, headline, content
            // and button from top to bottom.
            icon.setId(View.generateViewId());
            icon.setImageResource(R.drawable.im_icon);
            icon.setBackground(AppUtils.createRoundBackground(Color.WHITE,
                    screenWidth/9F));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, screenWidth/20, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(icon, params);



            headlineText = new TextW(ctx);
            headlineText.setId(View.generateViewId());
            headlineText.setTextStyle(600, 6.2F);
            headlineText.setPadding(screenWidth/20,0,screenWidth/20,0);
            headlineText.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams headlineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headlineParam.addRule(RelativeLayout.BELOW, icon.getId());
            headlineParam.setMargins((screenWidth / 20)/2,screenWidth/20,(screenWidth / 20)/2,(screenWidth / 20)/2);
            addView(headlineText, headlineParam);


            contentText = new TextW(ctx);
            contentText.setId(View.generateViewId());
            contentText.setTextStyle(400, 4.5F);
            contentText.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentParam.setMargins(screenWidth/20,screenWidth/20,screenWidth/20,screenWidth/20);
            contentParam.addRule(RelativeLayout.BELOW, headlineText.getId());
            addView(contentText, contentParam);


            actionButton = new TextW(ctx);
            actionButton.setId(View.generateViewId());
            actionButton.setTextStyle(600, 4.2F);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setPadding(screenWidth/20,
                    screenWidth/40,screenWidth/20,screenWidth/40);
            actionButton.setBackgroundResource(R.drawable.sel_tv_action);
            actionButton.setOnClickListener(this::onActionClick);
            RelativeLayout.LayoutParams actionParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            actionParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionParam.addRule(RelativeLayout.BELOW, contentText.getId());
            actionParam.setMargins(0,screenWidth/20,0,screenWidth/20);
            addView(actionButton, actionParam);
        }

        public final void onActionClick(View v)    {
            // Measured at click time, when the view has been laid out, so its location and height
            // are real values.
            saveLayoutPosition();
            if (isDefaultPhone) {
                AppUtils.requestDefaultPhoneRole(ActivityRequestPermission.this
                        , permissionLauncher);
            } else {
                // Request code 1 is not read here; the outcome is checked in onResume through
                // AppUtils.hasPermissions.
                ActivityCompat.requestPermissions(ActivityRequestPermission.this
                        , permissions
                        , 1);
            }
        }

        public void showDefaultPhoneState() {
            // The flag and all three texts change together, so the button label always matches the
            // action it triggers.
            isDefaultPhone = true;
            actionButton.setText(R.string.set_default_phone);
            contentText.setText(R.string.default_content);
            headlineText.setText(R.string.phone_default);
        }

        public void showPermissionState() {
            isDefaultPhone = false;
            actionButton.setText(R.string.grant);
            contentText.setText(R.string.per_content);
            headlineText.setText(R.string.permission);
        }

        public final void saveLayoutPosition(){
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point realSize = new Point();
            // The real display size includes the system bars, unlike the app window size.
            wm.getDefaultDisplay().getRealSize(realSize);
            int[] location = new int[2];
            getLocationOnScreen(location);
            int posY = location[1];
            // The view's top on screen is taken as the status bar height, and whatever lies below
            // its bottom as the navigation height; for example, 2400 - 80 - 2200 = 120 px.
            int navigationHeight = realSize.y - posY - getHeight();
            DisplayUtils.saveStatusBarHeight(getContext(), posY);
            DisplayUtils.saveNavigationHeight(getContext(), navigationHeight);
        }
    }

    public final void openHome() {
        // Guards against a second start of the home screen; finish removes this screen so back
        // does not return here.
        if (!navigated){
            navigated = true;
            startActivity(new Intent(this, ActivityHome.class));
            finish();
        }
    }

    public class PlaceholderView extends RelativeLayout {


        public PlaceholderView(Context ctx) {
            super(ctx);

        }
    }
}
