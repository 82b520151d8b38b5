/*
 * Log levels passed to LogdogInterface.log, from DEBUG through ERROR, with VERBOSE declared last.
 */
package com.rentatro.kms.logdog;

public enum LogdogLevel {//日志等级
    DEBUG,
    INFO,
    WARN,
    ERROR,
    VERBOSE,
}
