/* Stand-in for Walle (not served by any registry): this build's package carries no channel
   block, so no channel is ever read and getChannel answers null. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
