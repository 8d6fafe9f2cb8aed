package com.google.vr.widgets.common;

public final class R {
	public static final class id{
		public static final int vrwidget_inner_view=0x7f090000;
		public static final int control_layout=0x7f09003e;
		public static final int info_button=0x7f09003d;
		public static final int fullscreen_back_button=0x7f09003c;
		public static final int vr_mode_button=0x7f09003f;
		public static final int fullscreen_button=0x7f090040;
	}
	public static final class layout{
		public static final int ui_view_embed=0x7f030015;
	}
	public static final class drawable{
		public static final int quantum_ic_close_white_24=0x7f020041;
		public static final int quantum_ic_fullscreen_white_24=0x7f020042;
		public static final int quantum_ic_cardboard_white_24=0x7f020040;
		public static final int quantum_ic_info_white_24=0x7f020043;
	}
	public static final class style{
		public static final int ControlButton=0x7f070001;
	}
	public static final class dimen{
		public static final int button_padding=0x7f060005;
	}
}
