package com.rentatro.kms.component.remote.config;

/**
 * Answer of RemoteConfigService.getABString: the variant's value, or a failure code (1 no data, 2
 * bad data, 3 not logged in, 4 unknown key, 5 no experiment values) with its message.
 */
public interface ABTestCallBack {
    public void onSuccess(String result);

    public void onFailed(int code, String msg);
}
