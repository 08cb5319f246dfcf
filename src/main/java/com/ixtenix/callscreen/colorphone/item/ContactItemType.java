package com.ixtenix.callscreen.colorphone.item;

/**
 * Which kind of contact item changed.
 */
public enum ContactItemType {
    FAVORITE,
    CONTACT
}
