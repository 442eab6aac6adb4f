/*
 * Event carrying a sender id; the no-argument constructor leaves fromID null.
 */
package com.syvotix.baselib.model;

public class ClassOverEvent {
    String fromID;

    public ClassOverEvent() {
    }

    public ClassOverEvent(String fromID) {
        this.fromID = fromID;
    }

    public String getFromID() {
        return fromID;
    }
}
