/*
 * Data holder for one push notice with id, title and text; it has no setters or constructor, so
 * only reflection such as Gson's fills its fields.
 */
package com.game.net;

public class DragonballNotification {
    private long nId;
    private String title;
    private String text;

    public long getnId() {
        return this.nId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }
}
