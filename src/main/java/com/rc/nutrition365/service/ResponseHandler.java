/*
 * Callback receiving a request's status code, message and JSON body.
 */
package com.rc.nutrition365.service;

import org.json.JSONObject;

public interface ResponseHandler {
    public void onResponse(int statusCode, String message, JSONObject response);
}
