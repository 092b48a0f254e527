// Stand-in for the console framework's localizable enum (outside code, not available): an enum whose
// constants have a display text.
package com.hp.tpd.share.view.menu;

public interface LocalizableEnum {

    String getLocalizedString();
}
