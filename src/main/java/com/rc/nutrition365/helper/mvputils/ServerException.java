/*
 * Checked exception carrying the failure message reported by the server.
 */
package com.rc.nutrition365.helper.mvputils;

public class ServerException extends Exception {

    public ServerException(String detailMessage) {
        super(detailMessage);
    }

}
