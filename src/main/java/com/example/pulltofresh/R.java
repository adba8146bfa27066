package com.example.pulltofresh;

public final class R {
    public static final class anim {
        public static final int ptr_slide_in_from_bottom=0x7f05001f;
        public static final int ptr_slide_in_from_top=0x7f050020;
        public static final int ptr_slide_out_to_bottom=0x7f050021;
        public static final int ptr_slide_out_to_top=0x7f050022;
        public static final int push_bottom_in=0x7f050023;
        public static final int push_bottom_out=0x7f050024;
        public static final int push_top_in=0x7f050025;
        public static final int push_top_in2=0x7f050026;
        public static final int push_top_out=0x7f050027;
        public static final int push_top_out2=0x7f050028;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010125;
        public static final int ptrAnimationStyle=0x7f010121;
        public static final int ptrDrawable=0x7f01011b;
        public static final int ptrDrawableBottom=0x7f010127;
        public static final int ptrDrawableEnd=0x7f01011d;
        public static final int ptrDrawableStart=0x7f01011c;
        public static final int ptrDrawableTop=0x7f010126;
        public static final int ptrHeaderBackground=0x7f010116;
        public static final int ptrHeaderSubTextColor=0x7f010118;
        public static final int ptrHeaderTextAppearance=0x7f01011f;
        public static final int ptrHeaderTextColor=0x7f010117;
        public static final int ptrListViewExtrasEnabled=0x7f010123;
        public static final int ptrMode=0x7f010119;
        public static final int ptrOverScroll=0x7f01011e;
        public static final int ptrRefreshableViewBackground=0x7f010115;
        public static final int ptrRotateDrawableWhilePulling=0x7f010124;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010122;
        public static final int ptrShowIndicator=0x7f01011a;
        public static final int ptrSubHeaderTextAppearance=0x7f010120;
    }
    public static final class color {
        public static final int black=0x7f0e0010;
        public static final int bv_actionbar_shadow=0x7f0e001c;
        public static final int bv_actionbar_shadow_night=0x7f0e001d;
        public static final int bv_list_text_already_read=0x7f0e001e;
        public static final int bv_ptr_top_bg=0x7f0e001f;
        public static final int bv_ptr_top_bg_night=0x7f0e0020;
        public static final int bv_ptr_top_sub_text=0x7f0e0021;
        public static final int bv_ptr_top_sub_text_night=0x7f0e0022;
        public static final int bv_ptr_top_text=0x7f0e0023;
        public static final int bv_ptr_top_text_night=0x7f0e0024;
        public static final int common_blue=0x7f0e005d;
        public static final int common_dark=0x7f0e005e;
        public static final int common_dark_disabled=0x7f0e005f;
        public static final int common_dark_shadow=0x7f0e0060;
        public static final int common_green=0x7f0e0061;
        public static final int common_grey=0x7f0e0062;
        public static final int common_grey_disabled=0x7f0e0063;
        public static final int common_red=0x7f0e0064;
        public static final int common_white=0x7f0e0065;
        public static final int common_white_disabled=0x7f0e0066;
        public static final int common_white_shadow=0x7f0e0067;
        public static final int common_yellow=0x7f0e0068;
        public static final int dimgrey=0x7f0e0078;
        public static final int gray=0x7f0e007c;
        public static final int green=0x7f0e007d;
        public static final int page_viewer_margin_color=0x7f0e0098;
        public static final int tab_indicator_text_selected=0x7f0e00ae;
        public static final int tab_indicator_text_unselected=0x7f0e00af;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f0b0068;
        public static final int header_footer_top_bottom_padding=0x7f0b0069;
        public static final int indicator_corner_radius=0x7f0b006d;
        public static final int indicator_internal_padding=0x7f0b006e;
        public static final int indicator_right_padding=0x7f0b006f;
    }
    public static final class drawable {
        public static final int bv_ic_ptr_arrow=0x7f020063;
        public static final int bv_loading_rotate_pull_re=0x7f020064;
        public static final int default_ptr_rotate=0x7f020080;
        public static final int del_icon_normal=0x7f020081;
        public static final int holder_bg=0x7f02008d;
        public static final int ic_launcher=0x7f020093;
        public static final int indicator_arrow=0x7f020096;
        public static final int ptr_indicator_bg_bottom=0x7f0200a6;
        public static final int ptr_indicator_bg_top=0x7f0200a7;
        public static final int transparent=0x7f0200d5;
    }
    public static final class id {
        public static final int footview_text=0x7f0f0288;
        public static final int fl_inner=0x7f0f0289;
        public static final int gridview=0x7f0f0008;
        public static final int head_arrowImageView=0x7f0f0236;
        public static final int head_contentLayout=0x7f0f0235;
        public static final int head_lastUpdatedTextView=0x7f0f0239;
        public static final int head_progressBar=0x7f0f0237;
        public static final int head_tipsTextView=0x7f0f0238;
        public static final int pull_to_refresh_image=0x7f0f028a;
        public static final int pull_to_refresh_progress=0x7f0f028b;
        public static final int pull_to_refresh_sub_text=0x7f0f028e;
        public static final int pull_to_refresh_text=0x7f0f028d;
        public static final int pull_to_refresh_layout_image=0x7f0f028f;
        public static final int pull_to_refresh_layout_text=0x7f0f028c;
        public static final int scrollview=0x7f0f0016;
        public static final int selected_view=0x7f0f0017;
        public static final int viewpager=0x7f0f001c;
        public static final int webview=0x7f0f001d;
    }
    public static final class layout {
        public static final int header=0x7f04006e;
        public static final int pull_to_refresh_footer=0x7f040096;
        public static final int pull_to_refresh_header_horizontal=0x7f040097;
        public static final int pull_to_refresh_header_vertical=0x7f040098;
        public static final int slideviewlayout=0x7f04009e;
    }
    public static final class string {
        public static final int app_name=0x7f090025;
        public static final int hello_world=0x7f09002b;
        public static final int not_updated_yet=0x7f09002d;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f09002f;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090030;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090031;
        public static final int pull_to_refresh_pull_label=0x7f090032;
        public static final int pull_to_refresh_refreshing_label=0x7f090033;
        public static final int pull_to_refresh_release_label=0x7f090034;
        public static final int time_error=0x7f090037;
        public static final int updated_at=0x7f090066;
        public static final int updated_just_now=0x7f090067;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c000c;
        public static final int AppTheme=0x7f0c0090;
    }
    public static final class styleable {
        public static final int[] PullToRefresh={0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f01011c, 0x7f01011d, 0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127};
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
    }
}
