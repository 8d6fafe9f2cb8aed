package com.welnevex.core;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int alignment_marker_color=0x7f080000;
        public static final int white_transparent=0x7f08001d;
    }
    public static final class dimen {
        public static final int alignment_marker_height=0x7f060003;
        public static final int alignment_marker_thickness=0x7f060004;
        public static final int button_padding=0x7f060005;
        public static final int transition_bottom_bar_height=0x7f060000;
    }
    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24=0x7f020040;
        public static final int quantum_ic_close_white_24=0x7f020041;
        public static final int quantum_ic_fullscreen_white_24=0x7f020042;
        public static final int quantum_ic_info_white_24=0x7f020043;
        public static final int quantum_ic_settings_white_24=0x7f020044;
        public static final int rippleable=0x7f020045;
        public static final int rounded_corners=0x7f020046;
        public static final int transition=0x7f020047;
    }
    public static final class id {
        public static final int back_button=0x7f090030;
        public static final int control_layout=0x7f09003e;
        public static final int divider=0x7f090036;
        public static final int fullscreen_back_button=0x7f09003c;
        public static final int fullscreen_button=0x7f090040;
        public static final int info_button=0x7f09003d;
        public static final int modal_overlay_container=0x7f09002e;
        public static final int transition_bottom_frame=0x7f090034;
        public static final int transition_frame=0x7f09002f;
        public static final int transition_icon=0x7f090032;
        public static final int transition_question_text=0x7f090035;
        public static final int transition_switch_action=0x7f090037;
        public static final int transition_text=0x7f090033;
        public static final int transition_top_frame=0x7f090031;
        public static final int ui_alignment_marker=0x7f09003a;
        public static final int ui_back_button=0x7f090039;
        public static final int ui_settings_button=0x7f09003b;
        public static final int vr_mode_button=0x7f09003f;
        public static final int vrwidget_inner_view=0x7f090000;
    }
    public static final class layout {
        public static final int back_button=0x7f030000;
        public static final int modal_overlay_container=0x7f03000f;
        public static final int settings_button=0x7f030010;
        public static final int transition_view=0x7f030011;
        public static final int ui_layer=0x7f030013;
        public static final int ui_layer_with_portrait_support=0x7f030014;
        public static final int ui_view_embed=0x7f030015;
    }
    public static final class raw {
        public static final int amazon_gc_prototype=0x7f040000;
    }
    public static final class string {
        public static final int back_button_content_description=0x7f050000;
        public static final int cancel_button=0x7f050001;
        public static final int dialog_button_got_it=0x7f05001b;
        public static final int dialog_button_open_help_center=0x7f05001c;
        public static final int dialog_message_incompatible_phone=0x7f05001d;
        public static final int dialog_message_no_cardboard=0x7f05001e;
        public static final int dialog_message_setup=0x7f05001f;
        public static final int dialog_title=0x7f050020;
        public static final int dialog_title_incompatible_phone=0x7f050021;
        public static final int dialog_title_vr_core_not_enabled=0x7f050022;
        public static final int dialog_title_vr_core_not_installed=0x7f050023;
        public static final int dialog_title_warning=0x7f050024;
        public static final int dialog_vr_core_not_enabled=0x7f050025;
        public static final int dialog_vr_core_not_installed=0x7f050026;
        public static final int go_to_playstore_button=0x7f050027;
        public static final int go_to_vr_listeners_settings_button=0x7f050028;
        public static final int gvr_vr_mode_component=0x7f05004c;
        public static final int no_browser_text=0x7f050029;
        public static final int place_your_phone_into_cardboard=0x7f05002a;
        public static final int place_your_viewer_into_viewer_format=0x7f05002b;
        public static final int settings_button_content_description=0x7f05002c;
        public static final int setup_button=0x7f05002d;
        public static final int switch_viewer_action=0x7f05002e;
        public static final int switch_viewer_prompt=0x7f05002f;
    }
    public static final class style {
        public static final int ControlButton=0x7f070001;
        public static final int GCAlert=0x7f070002;
        public static final int GCOverlay=0x7f070003;
        public static final int GvrDialogTheme=0x7f070000;
        public static final int NoSystemUI=0x7f070004;
        public static final int UiButton=0x7f070006;
        public static final int VrActivityTheme=0x7f070007;
    }
}
