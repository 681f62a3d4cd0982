/* Stand-in for the PhotoPicker library (not served by any registry): the Intent that opens PhotoPickerActivity. */
package com.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.photopicker.PhotoPickerActivity;
import com.photopicker.SelectModel;

import java.util.ArrayList;

/** Start it with startActivityForResult; the picked paths come back as the extra "select_result". */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model == null ? SelectModel.MULTI.name() : model.name());
    }

    /** Same as {@link #setSelectModel(SelectModel)}. */
    public void setSelectCountMode(SelectModel model) {
        setSelectModel(model);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, total);
    }

    /** Same as {@link #setMaxTotal(int)}. */
    public void setMaxSelectCount(int total) {
        setMaxTotal(total);
    }

    /** Paths that start out selected (multiple choice). */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED_PATHS, paths);
    }
}
