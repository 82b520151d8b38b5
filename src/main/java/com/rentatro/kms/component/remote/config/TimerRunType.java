package com.rentatro.kms.component.remote.config;

/**
 * Whether TimerHelper runs its function once or again after every run.
 */
public enum TimerRunType {
    once,
    repeated,
}
