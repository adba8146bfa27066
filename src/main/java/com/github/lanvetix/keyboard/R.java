package com.github.lanvetix.keyboard;

public final class R {
    public static final class color {
        public static final int keyboard_background=0x7f0e0086;
        public static final int keyboard_key_frontend_color_normal=0x7f0e0087;
        public static final int keyboard_key_frontend_color_pressed=0x7f0e0088;
        public static final int keyboard_key_text=0x7f0e0089;
    }
    public static final class dimen {
        public static final int keyboard_key_gap=0x7f0b0075;
        public static final int keyboard_key_height=0x7f0b0076;
        public static final int keyboard_key_radius=0x7f0b0077;
    }
    public static final class drawable {
        public static final int keyboard_bg_key=0x7f020098;
        public static final int keyboard_bg_number=0x7f020099;
        public static final int keyboard_key_bg_normal=0x7f02009a;
        public static final int keyboard_key_bg_pressed=0x7f02009b;
    }
    public static final class id {
        public static final int keyboard_commit=0x7f0f0249;
        public static final int keyboard_number_0=0x7f0f000b;
        public static final int keyboard_number_1=0x7f0f000c;
        public static final int keyboard_number_2=0x7f0f000d;
        public static final int keyboard_number_3=0x7f0f000e;
        public static final int keyboard_number_4=0x7f0f000f;
        public static final int keyboard_number_5=0x7f0f0010;
        public static final int keyboard_number_6=0x7f0f0011;
        public static final int keyboard_view=0x7f0f0248;
    }
    public static final class layout {
        public static final int keyboard_password=0x7f04007c;
        public static final int keyboard_vehicle_plate=0x7f04007d;
    }
    public static final class mipmap {
        public static final int keyboard_icon_done=0x7f030030;
    }
    public static final class style {
        public static final int KeyboardInputNumber=0x7f0c00c3;
        public static final int KeyboardInputNumber_Password=0x7f0c00c4;
        public static final int keyboard_dialog=0x7f0c0168;
    }
    public static final class xml {
        public static final int keyboard_numbers=0x7f070007;
        public static final int keyboard_vehicle_code=0x7f070008;
        public static final int keyboard_vehicle_number=0x7f070009;
        public static final int keyboard_vehicle_number_extra=0x7f07000a;
        public static final int keyboard_vehicle_province_0=0x7f07000b;
        public static final int keyboard_vehicle_province_1=0x7f07000c;
    }
}
