// Stand-in for me.shaohui.advancedluban.OnMultiCompressListener (AdvancedLuban 1.3.x):
// callbacks of Luban.launch, all on the main thread.
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {

    void onStart();

    /** The compressed files, in the order of the files given to Luban.compress. */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
