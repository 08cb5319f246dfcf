package favorite;

import com.ixtenix.callscreen.colorphone.item.Contact;

/**
 * Receives the contact picked in the favorites overlay.
 */
public interface FavoriteResult {
    void onFavorite(Contact contact);
}
