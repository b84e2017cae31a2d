// Stand-in for Xiaomi push's MiPushCommandMessage (not served).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public MiPushCommandMessage() {}

    /** Reads the command result from a Xiaomi broadcast's extras. */
    public MiPushCommandMessage(android.content.Intent intent) {
        command = intent.getStringExtra("command");
        commandArguments = intent.getStringArrayListExtra("commandArguments");
        resultCode = intent.getLongExtra("resultCode", 0);
    }

    public String getCommand() { return command; }

    public List<String> getCommandArguments() { return commandArguments; }

    public long getResultCode() { return resultCode; }
}
