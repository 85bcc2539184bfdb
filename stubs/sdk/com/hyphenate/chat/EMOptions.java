// Stands in for the IM SDK's options: the address of the chat server (the stand-in server, e.g.
// http://127.0.0.1:18080). That server serves one app, so the app key is taken and not kept.
package com.hyphenate.chat;

public class EMOptions {

    private String restServer;

    public void setAppKey(String appKey) {
    }

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getRestServer() {
        return restServer;
    }
}
