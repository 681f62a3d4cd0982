/*
 * Takes all share callback handling from WBShareCallBackActivity, adding nothing.
 */
package com.rc.nutrition365.home.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {}
