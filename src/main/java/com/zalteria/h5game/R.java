package com.zalteria.h5game;

public final class R {
	public static final class attr {
	}

	public static final class color {
		/** //////////////////////色彩
		 */
		/** 白色
		 */
		public static final int sqh5_white = 0x7f040000;
		/** 橙色
		 */
		public static final int sqh5_orange = 0x7f040001;
		/** 灰度
		 */
		public static final int sqh5_gainsboro = 0x7f040002;
		/** 文字颜色
		 */
		public static final int sqh5_common_text_color = 0x7f040003;
		/** 分割线
		 */
		public static final int sqh5_common_item_divider = 0x7f040004;
		/** 点击
		 */
		public static final int sqh5_common_item_pressed = 0x7f040005;
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		/** //////////////////////背景
		 */
		/** 账号对话框背景
		 */
		public static final int sqh5_account_close_bg = 0x7f020001;
		public static final int sqh5_account_dialog_bg = 0x7f020002;
		public static final int sqh5_common_bg = 0x7f020003;
		/** 加载背景
		 */
		public static final int sqh5_loading_bg = 0x7f020004;
		/** 加载图标
		 */
		public static final int sqh5_loading_img = 0x7f020005;
		/** 加载条
		 */
		public static final int sqh5_progressbar_bg = 0x7f020006;
	}

	public static final class id {
		/** //////////////////////布局ID
		 */
		/** 账号关闭
		 */
		public static final int sqh5_account_info_close = 0x7f070002;
		public static final int sqh5_account_password = 0x7f070001;
		public static final int sqh5_account_username = 0x7f070000;
		/** 对话框
		 */
		public static final int sqh5_common_cancel = 0x7f070005;
		public static final int sqh5_common_content = 0x7f070003;
		public static final int sqh5_common_ok = 0x7f070004;
		public static final int sqh5_loading_bar = 0x7f070006;
		public static final int sqh5_update_bar = 0x7f070009;
		public static final int sqh5_update_barview = 0x7f070008;
		public static final int sqh5_update_content = 0x7f070007;
		public static final int sqh5_update_cancel = 0x7f07000c;
		public static final int sqh5_update_ok = 0x7f07000b;
		public static final int sqh5_update_protext = 0x7f07000a;
		public static final int sqh5_web_bar = 0x7f07000d;
		public static final int sqh5_webview = 0x7f07000e;
	}

	public static final class layout {
		/** //////////////////////布局
		 */
		/** 账号对话框
		 */
		public static final int sqh5_account_info_dialog = 0x7f030000;
		public static final int sqh5_common_dialog = 0x7f030001;
		public static final int sqh5_common_progress = 0x7f030002;
		public static final int sqh5_update_view = 0x7f030003;
		public static final int sqh5_web = 0x7f030004;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		/** //////////////////////文字
		 */
		/** 登录
		 */
		public static final int sqh5_t_account_title = 0x7f050002;
		public static final int sqh5_t_dialog_title = 0x7f050001;
		public static final int sqh5_t_start_game = 0x7f050003;
	}

	public static final class style {
		/**
        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
		 */
		public static final int AppBaseTheme = 0x7f060000;
		/**
        Application theme.
        All customizations that are NOT specific to a particular API-level can go here.
    
		 */
		public static final int AppTheme = 0x7f060001;
	}
}
