/*
 * Reports whether a record request succeeded, with a MediaProjection that may be null.
 */
package com.peltarel.wawalaile.record.callback;

import android.media.projection.MediaProjection;
import android.support.annotation.Nullable;

public interface RequestRecordCallback {
    void afterRequestRecord(boolean successRequest, @Nullable MediaProjection mediaProjection);
}
