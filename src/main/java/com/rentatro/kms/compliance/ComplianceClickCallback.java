package com.rentatro.kms.compliance;

/**
 * A button clicked on the user agreement or privacy policy page, with the action it stands for.
 */
public interface ComplianceClickCallback {
    void onBtnClicked(String btnName, String action);
}
