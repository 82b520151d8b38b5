/*
 * Forwards log records to the LogdogService instance taken at construction, turning a
 * ComponentAttribute into its level and JSON text first.
 */
package com.rentatro.kms.component.logdog;

import com.rentatro.kms.logdog.LogdogInterface;
import com.rentatro.kms.logdog.LogdogLevel;
import com.rentatro.kms.logdog.LogdogService;

import org.json.JSONObject;

public class LogdogProxy implements LogdogInterface {

    private LogdogService mLogdogService;

    public LogdogProxy() {
        mLogdogService = LogdogService.getInstance();
    }

    public void log(ComponentAttribute attribute) {
        // Sends the record's own level together with the indented JSON from its toString.
        log(attribute.getLevel(), attribute.toString());
    }

    @Override
    public void log(LogdogLevel level, String json) {
        mLogdogService.log(level, json);
    }

    @Override
    public void log(LogdogLevel level, JSONObject jsonObject) {
        mLogdogService.log(level, jsonObject);
    }
}
