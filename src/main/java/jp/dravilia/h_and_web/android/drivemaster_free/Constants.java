package jp.dravilia.h_and_web.android.drivemaster_free;

import android.graphics.Color;

// カテゴリーなどの文字列をここに設定する
public class Constants {
	// 装飾系の色
	public static final int translucentGold = Color.argb(0x88, 0xff, 0xd7, 0x00);
	public static final int red = Color.argb(0xff, 0xff, 0x00, 0x00);

	// 種別の日本語文字列
	public static final String[] kindLabels = {
		"オービス",
		"ネズミ捕り",
		"白バイ",
		"覆面パトカー",
		"交差点(信号)",
		"踏み切り",
		"飲酒",
		"シートベルト",
		"Nシステム",
		"その他",
	};
	// 種別のコード
	public static final String[] kindCodes = {
		"o", // オービス
		"m", // ネズミ捕り
		"w", // 白バイ
		"ma", // 覆面パトカー
		"c", // 交差点(信号)
		"rc", // 踏み切り
		"a", // 飲酒
		"s", // シートベルト
		"n", // Nシステム
		"ot", // その他
	};

	// 種別ごとのアイコンカラー
	static {
		Color.rgb(0xff, 0xc0, 0xcb);
	}
	/**
	 * Index i in kindCodes, kindLabels and each icon array refers to the same kind, so a new kind
	 * must go in at the same position in all five arrays.
	 */
	public static final int[] iconResIds = {
		R.drawable.icon_yellow, // オービス
		R.drawable.icon_red, // ネズミ捕り
		R.drawable.icon_white, // 白バイ
		R.drawable.icon_gray, // 覆面パトカー
		R.drawable.icon_green, // 交差点(信号)
		R.drawable.icon_water, // 踏み切り
		R.drawable.icon_purple, // 飲酒
		R.drawable.icon_blue, // シートベルト
		R.drawable.icon_black, // Nシステム
		R.drawable.icon_pink, // その他
	};
	public static final int[] mySpotIconResIds = {
		R.drawable.myspot_yellow, // オービス
		R.drawable.myspot_red, // ネズミ捕り
		R.drawable.myspot_white, // 白バイ
		R.drawable.myspot_gray, // 覆面パトカー
		R.drawable.myspot_green, // 交差点(信号)
		R.drawable.myspot_water, // 踏み切り
		R.drawable.myspot_purple, // 飲酒
		R.drawable.myspot_blue, // シートベルト
		R.drawable.myspot_black, // Nシステム
		R.drawable.myspot_pink, // その他
	};
	public static final int[] noticeIconResIds = {
		R.drawable.notice_yellow, // オービス
		R.drawable.notice_red, // ネズミ捕り
		R.drawable.notice_white, // 白バイ
		R.drawable.notice_gray, // 覆面パトカー
		R.drawable.notice_green, // 交差点(信号)
		R.drawable.notice_water, // 踏み切り
		R.drawable.notice_purple, // 飲酒
		R.drawable.notice_blue, // シートベルト
		R.drawable.notice_black, // Nシステム
		R.drawable.notice_pink, // その他
	};

	// 検索用フラグ
	// 時間帯
	public static final String[] timeBandLabels = {
		"いつでもやってる",
		"午前(6～13時)",
		"午後(14～21時)",
		"夜間(22～29時)",
		"カスタム時間帯",
	};
	/**
	 * Each code is "start-end" in hours and pairs by index with the first four labels. "22-05"
	 * runs past midnight. Index 0 is the column default in ReportDatabase.
	 */
	public static final String[] timeBandCodes = {
		"00-23",
		"06-13",
		"14-21",
		"22-05",
	};
	// 時刻
	public static final String[] hourLabels = {
		"0時","1時","2時","3時","4時","5時","6時","7時","8時","9時","10時","11時",
		"12時","13時","14時","15時","16時","17時","18時","19時","20時","21時","22時","23時",
	};
	/**
	 * These are two-digit hours, the same form as the hours inside timeBandCodes.
	 */
	public static final String[] hourCodes = {
		"00","01","02","03","04","05","06","07","08","09","10","11",
		"12","13","14","15","16","17","18","19","20","21","22","23",
	};
	// 休日
	public static final String[] holidayLabels = {
		"いつでもやってる",
		"土日が多い",
		"平日が多い",
	};
	/**
	 * Pairs by index with holidayLabels. Index 0 is the holiday_flg column default in
	 * ReportDatabase.
	 */
	public static final String[] holidayCodes = {
		"A",
		"T",
		"F",
	};
	// フラグ
	public static final Boolean enabledFlag = true;
	public static final Boolean disabledFlag = false;
	/**
	 * The defaults of the past_reports, google_analitics and announce settings. Each flag copies
	 * the one before it, so all three follow enabledFlag.
	 */
	public static final Boolean pastReportsDefault = enabledFlag;
	public static final Boolean googleAnalyticsDefault = pastReportsDefault;
	public static final Boolean announceDefault = googleAnalyticsDefault;

}
