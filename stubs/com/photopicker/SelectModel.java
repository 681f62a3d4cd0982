/* Stand-in for the PhotoPicker library (not served by any registry): single or multiple choice in the picker. */
package com.photopicker;

public enum SelectModel {
    SINGLE,
    MULTI
}
