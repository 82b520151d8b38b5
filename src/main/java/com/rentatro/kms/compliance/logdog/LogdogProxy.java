/*
 * Forwards compliance log records to the LogdogService instance fetched once at construction,
 * splitting a ComplianceAttribute into its level and its JSON text.
 */
package com.rentatro.kms.compliance.logdog;

import com.rentatro.kms.logdog.LogdogInterface;
import com.rentatro.kms.logdog.LogdogLevel;
import com.rentatro.kms.logdog.LogdogService;

import org.json.JSONObject;

/**
 * 统一上报入口
 */
public class LogdogProxy implements LogdogInterface {

  private LogdogService mLogdogService;

  public LogdogProxy() {
    mLogdogService = LogdogService.getInstance();
  }

  public void log(ComplianceAttribute complianceAttribute) {
    // The level is passed on its own because the text form holds it only as a lower-case string.
    log(complianceAttribute.getLevel(), complianceAttribute.toString());
  }

  @Override
  public void log(LogdogLevel level, String info) {
    mLogdogService.log(level, info);
  }

  @Override
  public void log(LogdogLevel level, JSONObject info) {
    mLogdogService.log(level, info);
  }

}
