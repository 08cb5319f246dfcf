/*
 * Hosts the main phone screen: a tab bar switches one frame between the call log, keypad,
 * favorites, contacts and settings fragments, and a favorites overlay can cover the fragment area.
 * onCreate reads the launch intent to pick the first tab, which is the saved tab, or the keypad
 * for a tel: dial or view intent. It then starts a background contact load, styles the window and
 * wires the tab bar. The shared contacts list is only touched on the UI thread: the loader hands
 * its result back through a Handler, and fragments call back through fragmentListener to ask for
 * reloads or a back press. onResume sends the user to the permission screen whenever the app is
 * not the default phone app or lacks permissions.
 */
package com.ixtenix.callscreen.colorphone;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtenix.callscreen.colorphone.custom.FavoritesOverlayView;
import com.ixtenix.callscreen.colorphone.custom.ViewTabMode;
import com.ixtenix.callscreen.colorphone.fragment.CallLogFragment;
import com.ixtenix.callscreen.colorphone.fragment.ContactsFragment;
import com.ixtenix.callscreen.colorphone.fragment.DialpadFragment;
import com.ixtenix.callscreen.colorphone.fragment.FavoritesFragment;
import com.ixtenix.callscreen.colorphone.fragment.FragmentListener;
import com.ixtenix.callscreen.colorphone.fragment.SettingsFragment;
import com.ixtenix.callscreen.colorphone.item.Contact;
import com.ixtenix.callscreen.colorphone.item.ContactItemType;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.ContactsLoader;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import favorite.FavoriteResult;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tab indices used here: 0 shows callLogFragment, 1 dialpadFragment, 2 favoritesFragment, 3
 * contactsFragment, any other value themeFragment.
 */
public class ActivityHome extends AppCompatActivity {
    /**
     * updateFragment creates each fragment the first time its tab is shown and then reuses it, so
     * each tab has one instance; null means that tab has not been opened yet.
     */
    public CallLogFragment callLogFragment;
    public DialpadFragment dialpadFragment;
    public FavoritesFragment favoritesFragment;
    public ContactsFragment contactsFragment;
    public SettingsFragment themeFragment;

    /**
     * Looked up in setupViews; rootLayout hosts the favorites overlay and fragmentContainer gets
     * the light or dark background.
     */
    public LinearLayout fragmentContainer;
    /**
     * Created on the first showFavorites call and kept afterwards; null until then.
     */
    public FavoritesOverlayView favoritesView;
    public RelativeLayout rootLayout;
    /**
     * True from the end of setupViews until the first tab change handled in onTabSelected.
     */
    public boolean tabInitialized;
    /**
     * Set only by readIntent from a tel: URI and stays null otherwise.
     */
    public String phoneNumber;
    /**
     * initialTab is the tab the bar starts on; currentTab is the one last shown and saved.
     */
    public int initialTab;
    public int currentTab;
    /**
     * Shared by the fragments and the overlay. loadContacts replaces it with an empty list, the
     * loader result fills it, and addContact keeps it in name order.
     */
    public ArrayList<Contact> contacts;

    /**
     * One listener shared by the tab fragments that receive it. Each callback only acts on
     * fragments that already exist, so events for tabs not yet opened are dropped.
     */
    public final FragmentListener fragmentListener = new FragmentListener() {
        @Override
        public void onCallLogChanged() {
            if (callLogFragment != null) {
                callLogFragment.reload();
            }
        }

        @Override
        public void onContactsChanged() {
            if (favoritesFragment != null) {
                favoritesFragment.refresh();
            }
            if (contactsFragment != null) {
                contactsFragment.reload();
            }
        }

        @Override
        public void onContactItemChanged(ContactItemType type, Contact contact) {
            onContactsChanged();
        }

        @Override
        public void onBack() {
            onBackPressed();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // readIntent must run before setupViews, because setupViews hands initialTab to the tab
        // bar.
        readIntent();
        loadContacts();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only at start. If the permissions or the default phone role
        // are lost while the app is away, the user returns to the permission screen and this
        // screen closes.
        if (!AppUtils.isDefaultPhoneApp(this) || !AppUtils.hasPermissions(this)) {
            startActivity(new Intent(this, ActivityRequestPermission.class));
            finish();
        }
    }

    public final void loadContacts() {
        // The Handler is built here on the UI thread, so its callback, onContactsLoaded, runs on
        // the UI thread while the query runs on the new thread.
        contacts = new ArrayList<>();
        final Handler finished = new Handler(message -> onContactsLoaded(message));
        new Thread(() -> readContactList(finished)).start();
    }

    public final void setupViews() {
        rootLayout = findViewById(R.id.ll_main);
        fragmentContainer = findViewById(R.id.ll_fragment);
        ViewTabMode tabMode = findViewById(R.id.v_tab);

        View divider = findViewById(R.id.v_divider);

        boolean isLightMode = DisplayUtils.isLightMode(this);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);

        // These flags let content draw under the transparent status bar. Light mode adds dark
        // system icons, with dark navigation icons only on Android 8.0 (API 26) and later, because
        // that flag does not exist earlier.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (isLightMode) {
            flag |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.setNavigationBarColor(Color.parseColor("#F3F3F3"));
            fragmentContainer.setBackgroundColor(Color.WHITE);
            tabMode.setBackgroundColor(Color.parseColor("#F3F3F3"));
            divider.setBackgroundColor(Color.parseColor("#B2B2B2"));
        } else {
            window.setNavigationBarColor(Color.parseColor("#131313"));
            fragmentContainer.setBackgroundColor(Color.BLACK);
            tabMode.setBackgroundColor(Color.parseColor("#131313"));
            divider.setBackgroundColor(Color.parseColor("#262626"));
        }

        window.getDecorView().setSystemUiVisibility(flag);
        // The listener is registered before the default tab is set, so a selection reported while
        // setting the default reaches onTabSelected and shows the first fragment.
        tabMode.setTabResult(tab -> onTabSelected(tab));
        tabMode.setTabDefault(initialTab);
        tabInitialized = true;
    }

    /**
     * The message carries the loaded contacts; its code is not inspected. Returning true marks the
     * message as handled.
     */
    @SuppressWarnings("unchecked")
    public final boolean onContactsLoaded(Message msg) {
        // Loaded entries are appended without sorting, so anything added to contacts before the
        // load finished stays in the list. Each fragment that exists is then refreshed so it sees
        // the new data.
        contacts.addAll((ArrayList<Contact>) msg.obj);
        if (favoritesFragment != null) favoritesFragment.refresh();
        if (callLogFragment != null) callLogFragment.reload();
        if (contactsFragment != null) contactsFragment.reload();
        return true;
    }

    public final void readContactList(Handler finished) {
        // The list is handed to the UI thread, which alone reads and changes contacts.
        finished.obtainMessage(1, ContactsLoader.loadContacts(this)).sendToTarget();
    }

    public void openApplyTheme() {
        startActivity(new Intent(this, ActivityApplyTheme.class));
        finish();
    }

    public final void onTabSelected(int tab) {
        // Reselecting the tab already shown still rebuilds it. For a different tab, currentTab is
        // updated first because updateFragment switches on it; tabInitialized is cleared on the
        // first change.
        if (currentTab == tab) {
            updateFragment();
            return;
        }
        currentTab = tab;
        if (tabInitialized) {
            tabInitialized = false;
            updateFragment();
        } else {
            updateFragment();
        }
    }

    public void removeContactByNumber(String phone) {
        for (Contact contact : contacts) {
            // Only the first contact with a matching number is removed. The break also stops the
            // loop right after the list changes, since continuing would throw
            // ConcurrentModificationException.
            if (contact.getNumber().equals(phone)) {
                contacts.remove(contact);
                break;
            }
        }
    }

    public void showFragment(Fragment fragment, boolean addStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        // Tab switches (addStack false) clear the back stack, so back leaves the activity instead
        // of stepping through old tabs. Popping is skipped once state is saved, because the
        // fragment manager throws IllegalStateException then. Stacked screens get the slide
        // animations instead.
        if (addStack) {
            transaction.setCustomAnimations(R.anim.anim_fragment_in,
                    R.anim.anim_fragment_out,
                    R.anim.anim_fragment_pop_in,
                    R.anim.anim_fragment_pop_out);
        } else if (!getSupportFragmentManager().isStateSaved()) {
            // popBackStack is asynchronous, so the entry count does not change during the loop and
            // one pop is queued per entry.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }

        if (addStack) {
            transaction.addToBackStack(fragment.getTag());
        }

        transaction.replace(R.id.frame, fragment);
        try {
            // A commit after the activity state is saved throws IllegalStateException. It is
            // caught and a toast is shown instead, and the frame keeps its current fragment.
            transaction.commit();
        } catch (IllegalStateException ignored) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    public void showFavorites(FavoriteResult result) {
        // The overlay is not opened while no contacts are loaded, which includes the time before
        // the background load finishes.
        if (contacts.size()==0) {
            Toast.makeText(this,R.string.empty_contact,Toast.LENGTH_SHORT).show();
            return;
        }
        if (favoritesView == null) {
            favoritesView = new FavoritesOverlayView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The top margin is 13% of the screen width, so the overlay starts below the top area;
            // for example, a 1080 px wide screen gives 1080*13/100 = 140 px.
            params.setMargins(0,(AppUtils.getScreenWidth(this)*13/100),0,0);
            rootLayout.addView(favoritesView,params);
        }
        // The overlay is reused, so each call replaces its result callback and passes the current
        // contacts list.
        favoritesView.setFavResult(result);
        favoritesView.show(fragmentContainer, contacts);
    }

    public final void updateFragment() {
        // The tab is saved on every update, and readIntent reads it back as the starting tab on
        // the next launch.
        DisplayUtils.saveTabMode(this, currentTab);

        switch (currentTab) {
            case 0: {
                if (callLogFragment == null) {
                    callLogFragment = new CallLogFragment();
                    callLogFragment.setFragmentListener(fragmentListener);
                }
                showFragment(callLogFragment, false);
                break;
            }
            case 1: {
                if (dialpadFragment == null) {
                    dialpadFragment = new DialpadFragment();
                    dialpadFragment.setFragmentListener(fragmentListener);
                }
                showFragment(dialpadFragment, false);
                break;
            }
            case 2: {
                if (favoritesFragment == null) {
                    favoritesFragment = new FavoritesFragment();
                    favoritesFragment.setFragmentListener(fragmentListener);
                }
                showFragment(favoritesFragment, false);
                break;
            }
            case 3: {
                if (contactsFragment == null) {
                    contactsFragment = new ContactsFragment();
                    contactsFragment.setFragmentListener(fragmentListener);
                }
                showFragment(contactsFragment, false);
                break;
            }
            default: {
                // The settings fragment is never given fragmentListener, unlike the other tabs.
                if (themeFragment == null) {
                    themeFragment = new SettingsFragment();
                }
                showFragment(themeFragment, false);
                break;
            }
        }
    }

    public final void refresh() {
        updateFragment();
    }

    /**
     * Replaces the first contact with the same number. addContact then appends the new entry and
     * re-sorts the list, so the updated entry lands in name order; with no match, the contact is
     * simply added.
     */
    public void updateContact(Contact contact) {
        for (Contact c : contacts) {
            if (c.getNumber().equals(contact.getNumber())) {
                contacts.remove(c);
                break;
            }
        }
        addContact(contact);
    }

    @Override
    public void onBackPressed() {
        // An open favorites overlay takes the back press first; the activity handles it only when
        // the overlay is hidden or was never created.
        if (favoritesView != null && favoritesView.getVisibility() == View.VISIBLE) {
            favoritesView.hide();
        } else {
            super.onBackPressed();
        }
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
        // The whole list is re-sorted on each add, so contacts stays ordered by compareByName.
        Collections.sort(contacts, (o1, o2) -> compareByName(o1, o2));
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public static int compareByName(Contact o1, Contact o2) {
        // Case-insensitive because both names are lowercased; for example, "alice" sorts before
        // "Bob".
        return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public final void readIntent() {
        // Starts from the last saved tab; a tel: dial or view intent overrides it below. A missing
        // intent, action or data leaves the saved tab in place.
        initialTab = DisplayUtils.getTabMode(this);
        Intent intent = getIntent();
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        if (action.equals(Intent.ACTION_DIAL) || action.equals(Intent.ACTION_VIEW)) {
            if (intent.getData() != null) {
                if (intent.getDataString() != null && intent.getDataString().contains("tel:")) {
                    String uri = intent.getDataString();
                    // Everything after "tel:" becomes the number, e.g. "tel:5551234" gives
                    // "5551234". Such intents also open tab 1,
                    // the keypad.
                    phoneNumber = Uri.decode(uri)
                            .substring(uri.indexOf("tel:") + 4);
                    initialTab = 1;
                }
            }
        }
    }
}
