package com.welrolio.technaxx.cgi;

public class CgiRequestBuilder {

    /**
     * The CGI command that reads the sound alarm config. The camera answers with XML holding
     * result, isEnable, linkage, sensitivity, snapInterval, triggerInterval and schedule0..6.
     */
    public static String buildRequest() {
        return "cmd=GetAudioAlarmConfig";
    }
}
