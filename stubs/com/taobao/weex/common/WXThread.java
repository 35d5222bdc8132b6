// Stand-in for Weex's WXThread (Weex is not served by any registry): secure() wraps a task so a throwable is logged instead of killing its thread.
package com.taobao.weex.common;

import com.taobao.weex.utils.WXLogUtils;

public class WXThread {
    public static Runnable secure(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    WXLogUtils.e("WXThread", "task failed: " + e);
                }
            }
        };
    }
}
