package com.lanvelor.fnsdk.tool.fk;

public final class R {
	public static final class drawable {
		public static final int fnsdk_demo_app_icon = 2130771968;
		private drawable() {
		}
	}
	public static final class string {
		public static final int fnsdk_demo_app_name = 2131099726;
		public static final int hours_ago = 2131099727;
		public static final int just_now = 2131099728;
		public static final int minutes_ago = 2131099763;
	}
	public static final class layout {
		public static final int fnsdk_demo_activity_main_v2 = 2130968612;
		public static final int fnsdk_demo_div_line = 2130968613;
		public static final int fnsdk_demo_panel_view = 2130968614;
		public static final int fnsdk_demo_panel_view_tab_btn = 2130968615;
		public static final int fnsdk_demo_trace_list_item = 2130968616;
	}
	public static final class id {
		public static final int fn_btn_clear = 2130903147;
		public static final int fn_div_line_title = 2130903221;
		public static final int fn_layout_all = 2130903249;
		public static final int fn_layout_custom = 2130903250;
		public static final int fn_layout_trace = 2130903251;
		public static final int fn_line_for_horizontal = 2130903252;
		public static final int fn_line_for_vertical = 2130903253;
		public static final int fn_list = 2130903254;
		public static final int fn_panel_layout = 2130903256;
		public static final int fn_panel_layout_content = 2130903257;
		public static final int fn_panel_layout_title = 2130903258;
		public static final int fn_panel_layout_title_extra = 2130903259;
		public static final int fn_panel_layout_title_tab = 2130903260;
		public static final int fn_panel_tab_btn = 2130903261;
		public static final int fn_panel_tab_btn_bg = 2130903262;
		public static final int fn_title = 2130903274;
		public static final int fn_trace_tv_expand = 2130903275;
		public static final int fn_trace_tv_msg = 2130903276;
	}
	public static final class xml {
		public static final int fn_file_paths = 2131165184;
	}
}
