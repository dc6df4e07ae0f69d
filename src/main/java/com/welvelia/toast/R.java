package com.welvelia.toast;

public final class R {
    public static final class drawable {
        public static final int corners_bg=0x7f020041;
    }
    public static final class id {
        public static final int ll_bg=0x7f090179;
        public static final int lv_show_clients=0x7f0901e6;
        public static final int tv_name=0x7f09017a;
        public static final int tv_time=0x7f0901e5;
        public static final int tv_title=0x7f0901e4;
        public static final int tv_toast_txt=0x7f0901db;
    }
    public static final class layout {
        public static final int item_yx_dialog_list=0x7f03003e;
        public static final int toast_custom_view=0x7f03008b;
        public static final int yx_dialog=0x7f03008f;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int progressDialog=0x7f080010;
        public static final int yxDialog=0x7f080011;
    }
}
