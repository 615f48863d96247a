package com.game.dragon.wuyou;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int wordpress_background = 2130837505;
        public static final int wordpress_home1 = 2130837506;
        public static final int wordpress_home2 = 2130837507;
    }

    public static final class id {
        public static final int progress = 2131099649;
        public static final int show1 = 2131099648;
    }

    public static final class layout {
        public static final int main = 2130903040;
        public static final int progress = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }

    public static final class style {
        public static final int AppTheme = 2131034112;
    }
}
