// Stands in for the IM SDK's options: the app key and the address of the chat server (the
// stand-in server, e.g. http://127.0.0.1:18080).
package com.hyphenate.chat;

public class EMOptions {

    private String appKey;
    private String restServer;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getRestServer() {
        return restServer;
    }
}
