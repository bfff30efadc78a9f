/*
 * Holds the interface path segment that report requests put between the server URL and their own
 * path.
 */
package com.fw.basemodules;

public class BaseConfig {
    public static class Endpoint {
        // interface base path of the ad and log reports
        public static final String BASE_IF = "if/";
    }
}
