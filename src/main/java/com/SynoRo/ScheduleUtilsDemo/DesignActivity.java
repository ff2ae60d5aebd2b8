/*
 * Shows the design_activity layout as its content and does nothing else.
 */
package com.SynoRo.ScheduleUtilsDemo;

import android.app.Activity;
import android.os.Bundle;

public class DesignActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.design_activity);
    }
}
