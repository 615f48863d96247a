// Stand-in for Tencent's statistics SDK (com.tencent.stat): the game user that StatService reports.
package com.tencent.stat;

public class StatGameUser {
    private String worldName;
    private String account;
    private String level;

    public void setWorldName(String worldName) {
        this.worldName = worldName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "world=" + this.worldName + " account=" + this.account + " level=" + this.level;
    }
}
