/*
 * Stand-in for the performance-monitoring service's URL connection wrapper, which is not served
 * here: it measures nothing and hands the connection back as it is.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
