/*
 * Gson target whose "result" array holds the notices; getResult is null when the JSON has no such
 * key.
 */
package com.game.net;

import java.util.List;

public class NotificationResult {
    private List<DragonballNotification> result;

    public List<DragonballNotification> getResult() {
        return this.result;
    }
}
