package com.brivirix.tooltip;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int appName = 2131623984;
    }

    public static final class layout {
        private layout() {}

        public static final int tooltip_custom = 2131427547;
    }

    public static final class integer {
        private integer() {}

        public static final int simpletooltip_animation_duration = 2131296271;
        public static final int simpletooltip_overlay_alpha = 2131296272;
    }

    public static final class id {
        private id() {}

        public static final int tv_text = 2131231506;
    }

    public static final class drawable {
        private drawable() {}

        public static final int code_bg = 2131165334;
        public static final int center_tooltips = 2131165330;
        public static final int left_tooltips = 2131165453;
        public static final int right_tooltips = 2131165571;
    }

    public static final class dimen {
        private dimen() {}

        public static final int simpletooltip_animation_padding = 2131099881;
        public static final int simpletooltip_arrow_height = 2131099882;
        public static final int simpletooltip_arrow_width = 2131099883;
        public static final int simpletooltip_margin = 2131099884;
        public static final int simpletooltip_overlay_offset = 2131099885;
        public static final int simpletooltip_padding = 2131099886;
        public static final int simpletooltip_textsize = 2131099887;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 2131034179;
        public static final int simpletooltip_arrow = 2131034344;
        public static final int simpletooltip_background = 2131034345;
        public static final int simpletooltip_text = 2131034346;
    }

    public static final class style {
        private style() {}

        public static final int simpletooltip_default = 2131690007;
    }
}
