/*
 * Scan lifecycle callbacks: start, stop, finish, cancel, and coded errors and results.
 */
package com.rc.nutrition365.home.recyle;

public interface ScanDialogListener {

    void onScanStart();

    void onScanStop();

    void onScanError(int code, String msg);

    void onScanFinish();

    void onScanResult(int code, String str);

    void onScanCancel();

}
