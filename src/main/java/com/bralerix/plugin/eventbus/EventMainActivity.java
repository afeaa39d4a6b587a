/*
 * Immutable event object carrying one int message, set in the constructor and read through
 * getMessage.
 */
package com.bralerix.plugin.eventbus;

public class EventMainActivity {
    private int mMessage;
    public EventMainActivity(int message){
        mMessage=message;
    }
    public int getMessage(){
        return mMessage;
    }
}
