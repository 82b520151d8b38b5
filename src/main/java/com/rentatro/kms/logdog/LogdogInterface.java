/*
 * Logging contract in which each entry carries a level and either plain text or a JSON object of
 * details.
 */
package com.rentatro.kms.logdog;

import org.json.JSONObject;

public interface LogdogInterface {

    void log(LogdogLevel level, String message);
    void log(LogdogLevel level, JSONObject info);
}
