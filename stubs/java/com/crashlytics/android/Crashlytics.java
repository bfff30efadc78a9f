// Stand-in for the Crashlytics crash reporter kit: nothing is reported.
package com.crashlytics.android;

public class Crashlytics {
}
