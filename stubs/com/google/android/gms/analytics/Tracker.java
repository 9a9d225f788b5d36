/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker), which
 * Maven Central does not serve. Handy only keeps a field of this type; it tracks nothing.
 */
package com.google.android.gms.analytics;

/**
 * Empty here: none of the real Tracker's set or send methods exist.
 */
public class Tracker {
}
