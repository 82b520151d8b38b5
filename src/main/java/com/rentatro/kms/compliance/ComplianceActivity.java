package com.rentatro.kms.compliance;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the compliance view in an activity of its own, when the "useComplianceActivity" param is
 * true. ComplianceService finishes it when the view closes.
 */
public class ComplianceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComplianceService.getInstance().setComplianceActivity(this);
        ComplianceService.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        ComplianceService.getInstance().setComplianceActivity(null);
        super.onDestroy();
    }
}
