// Stand-in for the Umeng push SDK's message: its title, text, custom payload and extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String display_type = "notification";
    public String title = "";
    public String text = "";
    public String custom = "";
    public Map<String, String> extra = new HashMap<>();

    @Override
    public String toString() {
        return "UMessage{title=" + title + ", text=" + text + ", custom=" + custom + ", extra=" + extra + "}";
    }
}
