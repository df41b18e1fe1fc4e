// Stand-in for the SenseTime silent liveness SDK (com.sensetime.senseid.sdk.liveness.silent), which no registry
// serves: only the version query that the start page shows.
package com.sensetime.senseid.sdk.liveness.silent;

public class SilentLivenessApi {

    private SilentLivenessApi() {
    }

    /** The stand-in's version. */
    public static String getVersion() {
        return "1.0.0";
    }
}
