package com.vellavio;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent;
        public static int colorBlack;
        public static int colorGRAY;
        public static int colorGreen;
        public static int colorLIGHTGRAY;
        public static int colorLine;
        public static int colorPrimary;
        public static int colorPrimaryDark;
        public static int colorRed;

        private color() {
        }

        static {
            color.colorGRAY = 2131099712;
            color.colorLIGHTGRAY = 2131099714;
            color.colorGreen = 2131099713;
            color.colorRed = 2131099718;
            color.colorBlack = 2131099711;
            color.colorLine = 2131099715;
            color.colorPrimary = 2131099716;
            color.colorPrimaryDark = 2131099717;
            color.colorAccent = 2131099710;
        }
    }

    public static final class drawable {
        public static int border;
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;

        private drawable() {
        }

        static {
            drawable.border = 2131230870;
            drawable.ic_launcher_background = 2131231015;
            drawable.ic_launcher_foreground = 2131231016;
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        private mipmap() {
        }

        static {
            mipmap.ic_launcher = 2131689477;
            mipmap.ic_launcher_round = 2131689478;
        }
    }

    public static final class string {
        public static int myshercam_name;

        private string() {
        }

        static {
            string.myshercam_name = 2131887229;
        }
    }
}
