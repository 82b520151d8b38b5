package com.rentatro.kms.compliance;

/**
 * Result of the compliance prelaunch: code 1 when the user agreed, 2 when not.
 */
public interface ComplianceActionCallback {
    void onComplianceResult(int code, String errMsg);
}
