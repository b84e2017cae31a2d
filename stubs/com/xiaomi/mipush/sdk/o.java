// Stand-in for Xiaomi push's MiPushCommandMessage (not served), under the obfuscated name the code uses.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class o {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public o() {}

    /** Reads the command result from a Xiaomi broadcast's extras. */
    public o(android.content.Intent intent) {
        command = intent.getStringExtra("command");
        commandArguments = intent.getStringArrayListExtra("commandArguments");
        resultCode = intent.getLongExtra("resultCode", 0);
    }

    /** getCommand */
    public String b() { return command; }

    /** getCommandArguments */
    public List<String> c() { return commandArguments; }

    /** getResultCode */
    public long e() { return resultCode; }
}
