package com.ixvalio.live.activity.langauge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language the server supports. id is the code sent as "lang" (e.g. "en", "hi"), scriptName
 * the name written in its own script; selected marks the saved choice in the list.
 */
public class Language {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("scriptName")
    @Expose
    private String scriptName;
    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getScriptName() {
        return scriptName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
