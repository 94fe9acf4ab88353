// Stand-in for the Alipay SDK's environment switch (a payment service, not rebuilt): it keeps the
// environment that was chosen.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum e) {
        env = e;
    }
}
