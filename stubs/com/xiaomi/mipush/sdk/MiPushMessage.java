// Stand-in for Xiaomi push's MiPushMessage (not served).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private String title;
    private String description;
    private String alias;

    public MiPushMessage() {}

    /** Reads the message from a Xiaomi broadcast's extras. */
    public MiPushMessage(android.content.Intent intent) {
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        alias = intent.getStringExtra("alias");
    }

    public String getDescription() { return description; }

    public String getContent() { return content; }

    public String getTitle() { return title; }

    public String getAlias() { return alias; }
}
