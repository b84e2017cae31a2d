// Stand-in for Xiaomi push's MiPushMessage (not served), under the obfuscated name the code uses.
package com.xiaomi.mipush.sdk;

public class p {
    private String content;
    private String title;
    private String description;
    private String alias;

    public p() {}

    /** Reads the message from a Xiaomi broadcast's extras. */
    public p(android.content.Intent intent) {
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        alias = intent.getStringExtra("alias");
    }

    /** getDescription */
    public String a() { return description; }

    /** getContent */
    public String c() { return content; }

    /** getTitle */
    public String g() { return title; }

    /** getAlias */
    public String h() { return alias; }
}
