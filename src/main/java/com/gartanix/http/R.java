package com.gartanix.http;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099682;
        public static int purple_200 = 2131100500;
        public static int purple_500 = 2131100501;
        public static int purple_700 = 2131100502;
        public static int teal_200 = 2131100521;
        public static int teal_700 = 2131100522;
        public static int white = 2131100559;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131231015;
        public static int ic_launcher_foreground = 2131231016;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689477;
        public static int ic_launcher_round = 2131689478;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886190;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Videomeeting = 2131952335;
    }
}
