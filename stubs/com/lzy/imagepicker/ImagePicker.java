// Stand-in for com.lzy.imagepicker.ImagePicker (lzy ImagePicker 0.6.x): the picker's settings, read by
// ui.ImageGridActivity when it opens.
package com.lzy.imagepicker;

import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    private static ImagePicker sInstance;

    private boolean mMultiMode = true;
    private int mSelectLimit = 9;
    private int mFocusWidth = 800;
    private int mFocusHeight = 800;
    private boolean mSaveRectangle;
    private CropImageView.Style mStyle = CropImageView.Style.RECTANGLE;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    /** true: several images may be picked; false: one image, cropped to the focus size. */
    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public boolean isMultiMode() {
        return mMultiMode;
    }

    /** Most images one multi-mode pick may return. */
    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    /** Width in px of the single-mode crop. */
    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
    }

    public int getFocusWidth() {
        return mFocusWidth;
    }

    /** Height in px of the single-mode crop. */
    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
    }

    public int getFocusHeight() {
        return mFocusHeight;
    }

    /**
     * Whether a circle crop is saved as its full rectangle. Kept, but this stand-in always saves the
     * rectangle (the app rounds avatars itself when it shows them).
     */
    public void setSaveRectangle(boolean saveRectangle) {
        mSaveRectangle = saveRectangle;
    }

    /** Crop frame shape. Kept, but this stand-in's automatic centre crop is always rectangular. */
    public void setStyle(CropImageView.Style style) {
        mStyle = style;
    }
}
