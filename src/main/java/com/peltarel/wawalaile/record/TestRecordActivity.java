/*
 * Screen that shows only the test-record layout through BaseActivity's getLayoutID hook.
 */
package com.peltarel.wawalaile.record;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;

public class TestRecordActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.activity_test_record;
    }
}
