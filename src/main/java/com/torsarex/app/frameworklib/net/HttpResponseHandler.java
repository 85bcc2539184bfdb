/*
 * Callback pair for a request: body text on success, an error code otherwise.
 */
package com.torsarex.app.frameworklib.net;

public abstract class HttpResponseHandler {

    public abstract void onSuccess(String content);

    public abstract void onFailure(int errCode);
}
