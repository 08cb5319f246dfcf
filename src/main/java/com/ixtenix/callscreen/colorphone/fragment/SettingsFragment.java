/*
 * Builds the themes tab's rows and ties each one to a saved display setting or to another screen.
 * The light-mode switch saves the choice and has the home screen apply the theme again, and each
 * call-style button saves its index. Each theme row opens a preview under the theme's name. The
 * photo picker keeps the last picked image, which the fake-call row copies into the cache and
 * sends to the fake ring screen with the typed caller name.
 */
package com.ixtenix.callscreen.colorphone.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixtenix.callscreen.colorphone.ActivityFakeRingCall;
import com.ixtenix.callscreen.colorphone.ActivityShowVideo;
import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The themes tab: the light or dark mode, the call screen's style, the themes to preview, and a
 * fake incoming call, with the caller's photo picked from the device's images.
 */
public class SettingsFragment extends TabFragment {
    /**
     * The last image picked; it is only read when a fake call starts.
     */
    private Uri photo;
    /**
     * A cancelled pick returns null, which keeps the earlier photo instead of clearing it. This is
     * a field initializer, so the launcher is registered before the fragment is created, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<String> photoPicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> photo = uri != null ? uri : photo);

    @Override
    void showRows() {
        Context context = requireContext();
        Switch lightMode = style(new Switch(context));
        lightMode.setText(R.string.light_mode);
        lightMode.setChecked(DisplayUtils.isLightMode(context));
        lightMode.setOnCheckedChangeListener((button, checked) -> {
            DisplayUtils.saveLightMode(context, checked);
            home().openApplyTheme();
        });
        rows.addView(lightMode);

        RadioGroup styles = new RadioGroup(context);
        String[] names = getResources().getStringArray(R.array.call_styles);
        for (int i = 0; i < names.length; i++) {
            final int style = i;
            RadioButton button = style(new RadioButton(context));
            button.setText(names[i]);
            styles.addView(button);
            // The saved style is clamped to the last button, so a value past the list still checks
            // one; for example, a saved 7 with 5 names checks button 4. A negative saved value
            // checks none.
            button.setChecked(style == Math.min(DisplayUtils.getCallScreenStyle(context), names.length - 1));
            // Saves the button's position in the call_styles array as the style.
            button.setOnClickListener(v -> DisplayUtils.saveCallScreenStyle(context, style));
        }
        rows.addView(styles);

        for (String theme : getResources().getStringArray(R.array.themes)) {
            // The theme's display string is passed to the preview as data_name.
            addRow(theme, null).setOnClickListener(v -> startActivity(
                    new Intent(context, ActivityShowVideo.class).putExtra("data_name", theme)));
        }

        EditText callerName = style(new EditText(context));
        callerName.setHint(R.string.caller_name);
        rows.addView(callerName);
        addRow(getString(R.string.choose_photo), null).setOnClickListener(v -> photoPicker.launch("image/*"));
        // The name and photo are read when the row is tapped, so the latest ones are used.
        // copyPhoto makes a new file on each tap, and data_photo is null when there is no photo.
        addRow(getString(R.string.fake_call), null).setOnClickListener(v -> startActivity(
                new Intent(context, ActivityFakeRingCall.class).putExtra("data_name", callerName.getText().toString())
                        .putExtra("data_photo", copyPhoto(context))));
    }

    /**
     * A new copy of the picked photo in the cache folder, which the fake call deletes when it ends;
     * null, and no photo, when none was picked or it can't be read.
     */
    private String copyPhoto(Context context) {
        if (photo == null) return null;
        try (InputStream in = context.getContentResolver().openInputStream(photo)) {
            // createTempFile adds a unique part to the name, so each fake call gets its own file.
            File copy = File.createTempFile("caller", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
