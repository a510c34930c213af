package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * アプリのメイン画面
 */
public class MainView extends View {
	/** コンテキスト */
	private Context context;

	/** 横画面かどうか */
	private boolean horizontalScreen;

	/** ニックネーム */
	private String nickName;

	/** ランキング */
	private String rank;

	/** 警告回数 */
	private String hitCnt;

	/** 位置情報サービスを使用可能か */
	private String locationService;

	/** 位置情報の確度 */
	private String accuracy;

	/** 警告の通報 */
	private Rect reportRect = new Rect();

	/** 警告ボタンの状態 0:disable 1:enable 2:touched */
	private int reportButtonStatus = 0;

	/** 白い色 */
	private final int whiteColor = Color.argb(255, 255, 255, 255);

	// ネットワーク接続確認用
	private ConnectivityManager connectivityManager;

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// 画面回転するかどうかで縦画面か横画面か決定
		horizontalScreen = SpotAlertManager.isHorizontalScreen();

		// ネットワーク接続確認用
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 文字列描画用ペイント
	 * 
	 * @param fontSize 文字サイズ
	 * @param color 文字色
	 * @return ペイント
	 */
	private Paint createPaint(int fontSize, int color) {
		// A new Paint is built on every call, so callers can change it without affecting other
		// text.
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);

		return paint;
	}

	/**
	 * スポット通報パネルの描画
	 * 
	 * @param canvas キャンパス
	 */
	private void drawReportBox(Canvas canvas) {
		int fillColor = Color.argb(255, 0, 0, 0);
		int strokeColor = Color.argb(255, 102, 102, 102);

		// A status outside 0 to 2 keeps the disabled colors. The border is drawn after the fill
		// with the same paint, so it stays visible over the fill.
		switch (reportButtonStatus) {
		// タッチ不可
		case 0:
			fillColor = Color.argb(255, 0, 0, 0);
			strokeColor = Color.argb(255, 102, 102, 102);
			break;

		// タッチ可能
		case 1:
			fillColor = Color.argb(255, 0, 0, 0);
			strokeColor = Color.YELLOW;
			break;

		// タッチされた
		case 2:
			fillColor = Color.argb(170, 255, 255, 0);
			strokeColor = Color.YELLOW;
			break;

		default:
			break;
		}

		// スポット通報
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(reportRect, paint);

		// 線
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(reportRect, paint);
	}

	/**
	 * スポット通報ボタンの文字列の描画
	 * 
	 * @param canvas キャンパス
	 */
	private void drawReportButtonText(Canvas canvas) {
		int strokeColor = Color.argb(255, 102, 102, 102);

		if (reportButtonStatus == 1
				|| reportButtonStatus == 2) {
			strokeColor = Color.YELLOW;
		}

		// 文字列描画用ペイント
		Paint textPaint = createPaint(SpotAlertManager.getCellSize24(),
				strokeColor);
		String reportButtonText = context.getString(R.string.report_button);
		// The label starts four cells left of the rect's center, with its baseline a third of a
		// cell below the center. With a cell size of 24 that is 96 px left and 8 px down.
		canvas.drawText(reportButtonText, reportRect.centerX()
				- SpotAlertManager.getCellSize24() * 4,
				reportRect.centerY() + SpotAlertManager.getCellSize24() / 3,
				textPaint);
	}

	/**
	 * 文字列描画
	 * 
	 * @param canvas キャンパス
	 * @param text 表示文字列
	 * @param left 左端座標
	 * @param top 下端座標
	 */
	private void drawGrayText(Canvas canvas, String text, float left, float top) {
		Paint textPaint = createPaint(SpotAlertManager.getCellSize24(),
				Color.argb(255, 102, 102, 102));
		canvas.drawText(text, left, top, textPaint);
	}

	/**
	 * 値ボックス付き文字列描画
	 * 
	 * @param canvas キャンパス
	 * @param text 表示文字列
	 * @param left 左端座標
	 * @param top 下端座標
	 */
	private void drawLabelledText(Canvas canvas, String text, float left,
			float top) {
		// The box is drawn first so the label lands on top of it.
		drawValueBox(canvas, left, top);
		drawGrayText(canvas, text, left, top);
	}

	/**
	 * 値ボックス領域描画
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 下端座標
	 */
	private void drawValueBox(Canvas canvas, float left, float top) {
		// "top" is the text baseline. The box runs from 1.05 cells above it to 0.25 cells below,
		// and from 5 px left of the label to 6.2 cells right. With a cell size of 24, left 10 and
		// top 100, that gives (5, 75)-(159, 106).
		Rect leftRect = new Rect(Math.round(left - 5), Math.round(top
				- SpotAlertManager.getCellSize24() * 1.05f), Math.round(left
				+ SpotAlertManager.getCellSize24() * 6.2f), Math.round(top
				+ SpotAlertManager.getCellSize24() * .25f));

		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 204, 204, 204));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(leftRect, paint);

		paint.setColor(Color.argb(255, 0, 0, 0));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(leftRect, paint);
	}

	/**
	 * 文字列色付き描画
	 * 
	 * @param canvas キャンパス
	 * @param text 表示文字列
	 * @param color 文字列の色
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawColoredText(Canvas canvas, String text, int color,
			float left, float top) {
		Paint textPaint = createPaint(SpotAlertManager.getCellSize24(),
				color);
		// Values start 6.5 cells right of the row's left edge, just past the 6.2-cell box drawn by
		// drawValueBox.
		canvas.drawText(text, left + SpotAlertManager.getCellSize24() * 6.5f,
				top, textPaint);
	}

	/**
	 * ランキング描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawRankRow(Canvas canvas, float left, float top) {
		// 「ランキング」文字列
		String rankText = context.getString(R.string.text_view_08);
		drawLabelledText(canvas, rankText, left, top);
		// 「～位」数値
		drawColoredText(canvas, rank, whiteColor, left, top);
	}

	/**
	 * 警告回数描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawHitCountRow(Canvas canvas, float left, float top) {
		// 「警告回数」文字列
		String hitCntText = context.getString(R.string.text_view_06);
		drawLabelledText(canvas, hitCntText, left, top);
		// 「～件」数値
		drawColoredText(canvas, hitCnt + "件", whiteColor, left, top);
	}

	/**
	 * 位置情報の確度描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawAccuracyRow(Canvas canvas, float left, float top) {
		// 「確度」文字列
		String accuracyText = context.getString(R.string.text_view_04);
		drawLabelledText(canvas, accuracyText, left, top);
		// 「～m」数値
		int color = whiteColor;
		// A null or non-numeric accuracy throws here and is swallowed, so the value stays white.
		// Only values strictly above 100 turn yellow; exactly 100 stays white.
		try {
			double d = Double.valueOf(accuracy);
			// 確度が100mを超えれば文字列を黄色にする
			if (d > 100) {
				color = Color.YELLOW;
			}
		} catch (Exception e) {
			// 何もしない
		}
		drawColoredText(canvas, accuracy + "m", color, left, top);
	}

	/**
	 * ニックネーム描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawNickNameRow(Canvas canvas, float left, float top) {
		// 「ニックネーム」文字列
		String nickNameText = context.getString(R.string.text_view_01);
		drawLabelledText(canvas, nickNameText, left, top);
		// ニックネーム
		drawColoredText(canvas, nickName, whiteColor, left, top);
	}

	/**
	 * 位置情報サービス状態描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawLocationServiceRow(Canvas canvas, float left, float top) {
		// 「位置情報」文字列
		String locationServiceText = context.getString(R.string.text_view_02);
		drawLabelledText(canvas, locationServiceText, left, top);
		int color = whiteColor;
		// setLocationService must be called before the first draw, because equals on a null value
		// throws. Yellow is chosen only on an exact match with the not-available resource text.
		if (locationService.equals(context
				.getString(R.string.location_service_not_available))) {
			// 使用不可なら黄色にする
			color = Color.YELLOW;
		}
		drawColoredText(canvas, locationService, color, left, top);
	}

	/**
	 * ネットワークサービス状態描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawNetworkRow(Canvas canvas, float left, float top) {
		// 「ネットワーク」文字列
		String networkServiceText = context.getString(R.string.text_view_10);
		drawLabelledText(canvas, networkServiceText, left, top);
		String networkService = getNetworkService();
		int color = whiteColor;
		// ネットワーク使用不可なら黄色にする
		if (networkService.equals(context
				.getString(R.string.network_service_not_available))) {
			color = Color.YELLOW;
		}
		drawColoredText(canvas, networkService, color, left, top);
	}

	// 横画面用
	/**
	 * ランキング描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawRankRowOffset(Canvas canvas, float left, float top) {
		// 「ランキング」文字列
		String rankText = context.getString(R.string.text_view_08);
		drawLabelledText(canvas, rankText, left, top);
		// 「～位」数値
		drawColoredText(canvas, rank, whiteColor, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * ニックネーム描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawNickNameRowOffset(Canvas canvas, float left, float top) {
		// 「ニックネーム」文字列
		String nickNameText = context.getString(R.string.text_view_01);
		drawLabelledText(canvas, nickNameText, left, top);
		// ニックネーム
		drawColoredText(canvas, nickName, whiteColor, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * ネットワークサービス状態描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawNetworkRowOffset(Canvas canvas, float left, float top) {
		// 「ネットワーク」文字列
		String networkServiceText = context.getString(R.string.text_view_10);
		drawLabelledText(canvas, networkServiceText, left, top);
		String networkService = getNetworkService();
		int color = whiteColor;
		// ネットワーク使用不可なら黄色にする
		if (networkService.equals(context
				.getString(R.string.network_service_not_available))) {
			color = Color.YELLOW;
		}
		drawColoredText(canvas, networkService, color, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * 位置情報サービス状態描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawLocationServiceRowOffset(Canvas canvas, float left,
			float top) {
		// 「位置情報」文字列
		String locationServiceText = context.getString(R.string.text_view_02);
		drawLabelledText(canvas, locationServiceText, left, top);
		int color = whiteColor;
		if (locationService.equals(context
				.getString(R.string.location_service_not_available))) {
			// 使用不可なら黄色にする
			color = Color.YELLOW;
		}
		drawColoredText(canvas, locationService, color, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * 警告回数描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawHitCountRowOffset(Canvas canvas, float left, float top) {
		// 「警告回数」文字列
		String hitCntText = context.getString(R.string.text_view_06);
		drawLabelledText(canvas, hitCntText, left, top);
		// 「～件」数値
		drawColoredText(canvas, hitCnt + "件", whiteColor, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * 位置情報の確度描画 (横画面用)
	 * 
	 * @param canvas キャンパス
	 * @param left 左端座標
	 * @param top 上端座標
	 */
	private void drawAccuracyRowOffset(Canvas canvas, float left, float top) {
		// 「確度」文字列
		String accuracyText = context.getString(R.string.text_view_04);
		drawLabelledText(canvas, accuracyText, left, top);
		// 「～m」数値
		int color = whiteColor;
		try {
			double d = Double.valueOf(accuracy);
			// 確度が100mを超えれば文字列を黄色にする
			if (d > 100) {
				color = Color.YELLOW;
			}
		} catch (Exception e) {
			// 何もしない
		}
		drawColoredText(canvas, accuracy + "m", color, left
				- SpotAlertManager.getCellSize24() * 5.2f, top
				+ SpotAlertManager.getCellSize24() * 1.1f);
	}

	/**
	 * スポット通報パネルの描画(横画面)
	 * 
	 * @param canvas キャンパス
	 */
	private void drawRotatedReportPanel(Canvas canvas) {
		final int width = canvas.getWidth();
		// reportRect stays in unrotated view coordinates because onTouchEvent tests raw touch
		// points against it. With width 480 it becomes (10, 10)-(160, 192), since 480 / 2.5 = 192
		// and 480 / 3 = 160.
		reportRect.top = 10;
		reportRect.left = 10;
		reportRect.bottom = Math.round(width / 2.5f);
		reportRect.right = width / 3;
		drawReportBox(canvas);

		// Only the label is rotated. Turning back by -90 about the same center restores the canvas
		// before drawHorizontalLayout applies its own rotation.
		canvas.rotate(90, reportRect.centerX(), reportRect.centerY());
		drawReportButtonText(canvas);
		canvas.rotate(-90, reportRect.centerX(), reportRect.centerY());
	}

	/**
	 * 横画面用の描画メソッド
	 * 
	 * @param canvas キャンパス
	 */
	private void drawHorizontalLayout(final Canvas canvas) {
		final int width = canvas.getWidth();

		drawRotatedReportPanel(canvas);

		// 画面回転し縦仕様と同様に描画処理する
		canvas.rotate(90, 0, 0);
		// Rotating 90 degrees about the origin and then shifting by the width maps a point (x, y)
		// to screen (width - y, x). Rows drawn further down the rotated canvas therefore land
		// further left; with width 480, a row at y = 40 sits at screen x = 440. This rotation is
		// not undone, so anything drawn after it in the same pass is rotated too.
		canvas.translate(0, -width);

		// Horizontal rows step by two (0, 2, 4 ...) because each value sits on the line below its
		// label.
		final float initialRow = SpotAlertManager.getCellSize24() * 1.4f;
		final float canvasRow = SpotAlertManager.getCellSize24() * 1.3f;

		drawRankRowOffset(canvas, 10, initialRow + canvasRow * 0);
		drawNickNameRowOffset(canvas, 10, initialRow + canvasRow * 2);
		drawLocationServiceRowOffset(canvas, 10, initialRow + canvasRow * 4);
		drawNetworkRowOffset(canvas, 10, initialRow + canvasRow * 6);
		drawAccuracyRowOffset(canvas, 10, initialRow + canvasRow * 8);
		drawHitCountRowOffset(canvas, 10, initialRow + canvasRow * 10);

	}

	/**
	 * スポット通報パネル描画 (縦画面用)
	 * 
	 * @param canvas キャンパス
	 */
	private void drawReportPanel(Canvas canvas) {
		int width = canvas.getWidth();
		// The rect is recomputed on every draw, and the touch test uses whatever the last draw
		// left. Before the first draw it is empty, so contains() is false and no touch can hit it.
		// With a cell size of 24 and width 480 the rect is (282, 120)-(470, 204).
		reportRect.top = Math.round(SpotAlertManager.getCellSize24() * 5.0f);
		reportRect.left = Math.round(width / 1.7f);
		reportRect.bottom = Math.round(SpotAlertManager.getCellSize24() * 8.5f);
		reportRect.right = width - 10;
		drawReportBox(canvas);
		drawReportButtonText(canvas);
	}

	/**
	 * 縦画面用の描画メソッド
	 * 
	 * @param canvas
	 *            キャンパス
	 */
	private void drawVerticalLayout(final Canvas canvas) {
		final float initialRow = SpotAlertManager.getCellSize24() * 1.3f;
		final float canvasRow = SpotAlertManager.getCellSize24() * 1.3f;

		drawReportPanel(canvas);
		drawRankRow(canvas, 10, initialRow + canvasRow * 0);
		drawNickNameRow(canvas, 10, initialRow + canvasRow * 1);
		drawLocationServiceRow(canvas, 10, initialRow + canvasRow * 2);
		drawNetworkRow(canvas, 10, initialRow + canvasRow * 3);
		drawAccuracyRow(canvas, 10, initialRow + canvasRow * 4);
		drawHitCountRow(canvas, 10, initialRow + canvasRow * 5);
	}

	/**
	 * ネットワークの状態を取得
	 * 
	 * @return 接続中のネットワーク種別名、接続がなければ使用不可の文字列
	 */
	public String getNetworkService() {
		// A network that exists but is not connected is reported with the same not-available
		// string the rows compare against.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return networkInfo.getTypeName();
		}
		return context.getString(R.string.network_service_not_available);
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @return the rank
	 */
	public String getRank() {
		return rank;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// 横画面か縦画面かで描画を切り替える
		if (horizontalScreen) {
			drawHorizontalLayout(canvas);
		} else {
			drawVerticalLayout(canvas);
		}
	}

	/**
	 * Button state machine: 0 disabled, 1 enabled, 2 pressed. Returning true for every event,
	 * including ACTION_DOWN, keeps the following ACTION_UP coming to this view. ACTION_MOVE and
	 * ACTION_CANCEL fall to default, so a cancelled press stays at 2 until the next ACTION_DOWN
	 * sets it back to 1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// タッチ座標
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		// タッチ処理
		switch (event.getAction()) {
		// タッチされた
		case MotionEvent.ACTION_DOWN:
			// ボタンが「タッチ可能」の状態でタッチされた座標が通報ボタン以内の場合
			if (reportButtonStatus == 1
					&& reportRect.contains(x, y)) {
				setReportButtonStatus(2);
			} else if (reportButtonStatus != 0) {
				setReportButtonStatus(1);
			}
			break;
		// タッチが離れた
		case MotionEvent.ACTION_UP:
			// ボタンが「タッチされた」の状態でタッチが離れた時
			if (reportButtonStatus == 2) {
				// ボタンを「タッチ可能」状態に戻す
				setReportButtonStatus(1);
				// The spot is saved only if the finger lifts inside the button. Sliding off before
				// lifting drops the report.
				if (reportRect.contains(x, y)) {
					// This cast requires the view to be hosted by a DriveMaster activity; any
					// other host throws ClassCastException here.
					DriveMaster context = (DriveMaster) this.context;
					// 通報スポットの保存
					context.saveReportSpot();
				}
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 位置情報の確度設定
	 * 
	 * @param accuracy
	 *            位置情報の確度
	 */
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
		invalidate();
	}

	/**
	 * 警告回数設定
	 * 
	 * @param hitCnt
	 *            ヒット件数
	 */
	public void setHitCnt(String hitCnt) {
		this.hitCnt = hitCnt;
		invalidate();
	}

	/**
	 * @param horizontalScreen
	 *            横画面かどうか
	 */
	public void setHorizontalScreen(boolean horizontalScreen) {
		this.horizontalScreen = horizontalScreen;
		invalidate();
	}

	/**
	 * 位置情報サービス状態設定
	 * 
	 * @param locationService 位置情報サービス状態
	 */
	public void setLocationService(String locationService) {
		this.locationService = locationService;
		invalidate();
	}

	/**
	 * ニックネーム設定
	 * 
	 * @param nickName ニックネーム
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
		invalidate();
	}

	/**
	 * ランキング設定
	 * 
	 * @param rank ランキング値
	 */
	public void setRank(String rank) {
		this.rank = rank;
		invalidate();
	}

	/**
	 * スポット通報ボタンの有効化
	 * 
	 * @param enabled
	 */
	public void setReportButtonEnabled(boolean enabled) {
		// Only real transitions are applied. Enabling leaves a pressed button (2) as it is, while
		// disabling drops any state to 0.
		if (enabled && reportButtonStatus == 0) {
			setReportButtonStatus(1);
		} else if (!enabled && reportButtonStatus != 0) {
			setReportButtonStatus(0);
		}
	}

	/**
	 * スポット通報ボタンの状態設定
	 * 
	 * @param reportButtonStatus
	 */
	public void setReportButtonStatus(int reportButtonStatus) {
		// Any int is stored as given, but the draw and touch code only recognize 0, 1 and 2.
		this.reportButtonStatus = reportButtonStatus;
		invalidate();
	}
}
