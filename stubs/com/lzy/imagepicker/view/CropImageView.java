// Stand-in for com.lzy.imagepicker.view.CropImageView (lzy ImagePicker 0.6.x). The app only names its
// crop shapes; this stand-in crops without a view (see ImageGridActivity), so only the enum is here.
package com.lzy.imagepicker.view;

public final class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
