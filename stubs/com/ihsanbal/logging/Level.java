package com.ihsanbal.logging;

/**
 * Stand-in for the Level enum of the HTTP logging library com.ihsanbal.logging (not served): how
 * much of each request and response the logging interceptor (LoggingInterceptor) writes.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
