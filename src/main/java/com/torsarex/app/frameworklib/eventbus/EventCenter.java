/*
 * Immutable event that carries an integer code and an optional payload of any type.
 */
package com.torsarex.app.frameworklib.eventbus;

public class EventCenter<T>{

    private int eventCode = -1;
    private T data;
    public EventCenter(int eventCode,T data){
        this.eventCode = eventCode;
        this.data = data;
    }
    /**
     * With this constructor the payload is null.
     */
    public EventCenter(int eventCode){
        this(eventCode,null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
