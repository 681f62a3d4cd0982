package com.rc.nutrition365;

/**
 * The app's EventBus message: a numeric event code (the 1000xxx constants in the screens) and the
 * data that goes with it (a String, Integer, Boolean, File, JSONObject..., "" when there is none).
 */
public class LMEvent {

    private final int eventType;
    private final Object data;

    public LMEvent(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}
