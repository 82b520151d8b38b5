package com.rentatro.kms.component;

/**
 * User center listener: the screen's logout and account deletion.
 */
public interface UserActionCallback {
    public void LogoutCallback();

    public void DeletionCallback(String userId);
}
