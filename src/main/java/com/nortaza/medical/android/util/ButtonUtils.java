package com.nortaza.medical.android.util;

public class ButtonUtils {
    public static long lastClickTime;

    /**
     * 防止用户重复点击
     *
     * @param times 毫秒
     * @return true 快速双击事件产生
     * 　　　　　　false 正常事件
     */
    public static boolean isFastDoubleClick(int times) {
        // lastClickTime is shared by all callers and moves only when a click is accepted. Every
        // click within times ms of the last accepted one returns true.
        long time = System.currentTimeMillis();  
        if (time - lastClickTime < times)  
            return true;  
        
        lastClickTime = time;  
        
        return false;  
    }
}
