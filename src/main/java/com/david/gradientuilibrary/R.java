package com.david.gradientuilibrary;

public final class R {
    public static final class attr {
        public static final int top_icon = 0x7f01000b;
        public static final int bottom_icon = 0x7f010001;
        public static final int text_size = 0x7f010009;
        public static final int text = 0x7f010008;
        public static final int top_text_color = 0x7f01000c;
        public static final int bottom_text_color = 0x7f010002;
    }
    public static final class layout {
        public static final int gradient_icon_layout=0x7f040081;
        public static final int gradient_textview_layout=0x7f040082;
    }
    public static final class id {
        public static final int top_icon_view = 0x7f0d01ea;
        public static final int bottom_icon_view = 0x7f0d01e9;
        public static final int top_textview = 0x7f0d01ec;
        public static final int bottom_textview = 0x7f0d01eb;
    }
    public static final class string {
        public static final int app_name = 0x7f060025;
    }
    public static final class styleable {
        public static final int[] GradientIconView = { 0x7f010001, 0x7f01000b
        };
        public static final int GradientIconView_top_icon = 1;
        public static final int GradientIconView_bottom_icon = 0;
        public static final int[] GradientTextView = { 0x7f010002, 0x7f010008,
            0x7f010009, 0x7f01000c
        };
        public static final int GradientTextView_bottom_text_color = 0;
        public static final int GradientTextView_text = 1;
        public static final int GradientTextView_text_size = 2;
        public static final int GradientTextView_top_text_color = 3;
    }
}
