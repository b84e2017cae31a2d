// Stand-in for Xiaomi push's MiPushCommandMessage (not served), under the obfuscated name the code uses.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class o {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    /** getCommand */
    public String b() { return command; }

    /** getCommandArguments */
    public List<String> c() { return commandArguments; }

    /** getResultCode */
    public long e() { return resultCode; }
}
