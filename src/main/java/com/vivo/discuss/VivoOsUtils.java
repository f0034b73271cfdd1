/*
 * Reports 3.0 when the ro.vivo.os.version property is below 3.0 and 3.1 otherwise, so 2.5 gives
 * 3.0 and 3.2 gives 3.1.
 */
package com.vivo.discuss;

import com.evmerel.theme.util.ReflectionUtils;

public class VivoOsUtils {
    public static String getVivoOsVersion () {
        String sVersionNum = "3.1"; 
        
        String systemProperties = "2.5"; 
        float versionNum = 2.5f;
        
        systemProperties = ReflectionUtils.getSystemProperties("ro.vivo.os.version", systemProperties);

        // If the property is not a number, versionNum stays 2.5 and the result is 3.0.
        try {
            versionNum = Float.parseFloat(systemProperties);
        } catch (Exception e) {
            // 解析失败时使用默认版本号
        }

        if (Float.compare(versionNum, 3.0f) < 0) {
            sVersionNum = "3.0";
        } else {
        	sVersionNum = "3.1";
        }

        return sVersionNum;
    }
}
