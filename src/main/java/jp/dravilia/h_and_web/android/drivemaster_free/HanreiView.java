/*
 * Draws a single-row legend of icon-plus-label items, with active kinds first using iconResIds and
 * inactive kinds after using noticeIconResIds. setKinds stores the two code lists and rebuilds the
 * layout only when their contents differ. computeLayout gives each item a starting x and sets
 * totalLength. When totalLength exceeds the view width, a timer forces a redraw every 70 ms. Each
 * onDraw then moves every matched item one pixel left and wraps it back to the right edge once it
 * has passed far enough. The timer is stopped on detach and restarted on attach if scrolling is
 * still needed.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HanreiView extends View {

	/**
	 * A daemon timer that exists only while scrolling. stopAnimation sets it back to null.
	 */
	private Timer timer;
	private ArrayList<String> activeKinds = new ArrayList<String>();
	private ArrayList<String> inactiveKinds = new ArrayList<String>();
	/**
	 * Holds one x per item, active items first. Inactive item j therefore lives at index
	 * activeKinds.size() + j.
	 */
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	/**
	 * Stays 200 until onSizeChanged reports the real width.
	 */
	private int viewWidth = 200;
	/**
	 * Created on the thread that constructs the view. The timer thread posts through it so that
	 * invalidate runs there.
	 */
	final private Handler handler = new Handler();

	/**
	 * An extra distance an item keeps scrolling past the point where the whole strip would have
	 * left the view, before it wraps.
	 */
	private int fadeOffset = 180;
	private int totalLength = 0;
	
	/**
	 * Multiplies before dividing to keep integer precision. A value of 100 on a screen size of
	 * 1900 gives 200.
	 */
	private int scale(int value)
	{
		return value * DriveMaster.getScreenSize() / 950;
	}

	/**
	 * Reserves one cell per character plus one. A 4-character label with a cell of 20 takes 100.
	 */
	private int textWidth(String text)
	{
		return (text.length() + 1) * SpotAlertManager.getCellSize29();	
	}
	
	/**
	 * Clips the source height to 2 × cell24 and scales the destination so its bottom sits at 2 ×
	 * cell24. The label is offset by one text cell plus half the unscaled icon width. The bitmap
	 * is decoded on every draw and recycled in finally.
	 */
	private void drawItem(Canvas canvas, int x, int resourceID, String label) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceID);
		try {
			int width = bitmap.getWidth();
			int bmh = bitmap.getHeight();
			if (SpotAlertManager.getCellSize24() * 2 < bmh) {
				bmh = SpotAlertManager.getCellSize24() * 2;
			}
			int bmy = SpotAlertManager.getCellSize24() * 2 - scale(bmh);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, bmh), new Rect(x, bmy, x + scale(width), bmy + scale(bmh)), null);
	        paint.setColor(Color.WHITE);
	        paint.setStyle(Paint.Style.FILL);
	        paint.setTextSize(SpotAlertManager.getCellSize29());
            canvas.drawText(label, x + SpotAlertManager.getCellSize29() + width / 2, SpotAlertManager.getCellSize24() * 3 / 2, paint);
		} finally {
			bitmap.recycle();
		}
	}

	/**
	 * Has a side effect: each call during scrolling moves the item one pixel. With viewWidth 200,
	 * totalLength 500 and fadeOffset 180 the limit is -480, so an item starting at 0 jumps to 200
	 * on its 481st call.
	 */
	private int updatePosition(int index)
	{
		int x = positions.get(index);
		if (totalLength > viewWidth) {
			--x;
			if (x < viewWidth - totalLength - fadeOffset) { // 全体が隠れるようになったら
                x = viewWidth;  // 画面外（View内）から再表示
			}
			positions.set(index, x);
		}
		return x;
	}

	/**
	 * x accumulates icon width plus text width per item. A code missing from kindCodes still gets
	 * a position but adds no width.
	 */
	private void computeLayout()
	{
        positions.clear();
        int x = 0;
        for (int i = 0; i < activeKinds.size(); i++) {
        	positions.add(x);
            for (int j = 0; j < Constants.kindCodes.length; j++) {
            	if (activeKinds.get(i).equals(Constants.kindCodes[j])) {
                    x += iconWidth(Constants.iconResIds[j]) + textWidth(Constants.kindLabels[j]);
            		break;
            	}
            }
        }
        for (int i = 0; i < inactiveKinds.size(); i++) {
        	positions.add(x);
            for (int j = 0; j < Constants.kindCodes.length; j++) {
            	if (inactiveKinds.get(i).equals(Constants.kindCodes[j])) {
                    x += iconWidth(Constants.noticeIconResIds[j]) + textWidth(Constants.kindLabels[j]);
            		break;
            	}
            }
        }
        totalLength = x;
	}

	private int iconWidth(int resourceID)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceID);
		try {
			return scale(bitmap.getWidth());
		} finally {
			bitmap.recycle();
		}
	}

	/**
	 * Cancels any running timer first, so only one timer ever drives redraws.
	 */
	private void startAnimation()
	{
		stopAnimation();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	handler.post(new Runnable() {
            		public void run() {
            			invalidate();
                	}
            	});
            }
        }, 0, 70);
	}

	private void stopAnimation()
	{
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    public HanreiView(Context context) {
		super(context);
	}

	public HanreiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HanreiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Scrolling starts only when the content is wider than the view. Otherwise stored positions
	 * stay at their computed offsets.
	 */
	public void refresh()
	{
        computeLayout();
        if (totalLength > viewWidth) {
            startAnimation();
        } else {
        	// アニメーションすべき項目の長さが足りない場合はスクロールする必要はない
            stopAnimation();
        }
        invalidate();
	}
	
	/**
	 * Visibility is updated on every call, but the layout is recomputed only when the sizes or any
	 * element differ in order. The given lists are kept by reference even when unchanged.
	 */
	public void setKinds(ArrayList<String> active, ArrayList<String> inactive)
	{
		boolean changed = false;
        if (active.size() + inactive.size() == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
        if (activeKinds.size() != active.size() || inactiveKinds.size() != inactive.size()) {
        	changed = true;
        } else {
            for (int i = 0; i < activeKinds.size(); i++) {
            	if (!activeKinds.get(i).equals(active.get(i))) {
            		changed = true;
            		break;
            	}
            }
            if (!changed) {
	            for (int i = 0; i < inactiveKinds.size(); i++) {
	            	if (!inactiveKinds.get(i).equals(inactive.get(i))) {
	            		changed = true;
	            		break;
	            	}
	            }
            }
        }
        activeKinds = active;
        inactiveKinds = inactive;
        if (changed) {
        	refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
		SpotAlertManager.logDebug("HanreiView onDraw");
		String lat = SpotAlertManager.getOriginLat();
		String lng = SpotAlertManager.getOriginLng();
		// Nothing is drawn until an origin position exists, and positions do not advance
		// meanwhile.
		if (lat == null || lng == null) {
			return;
		}
		if ((activeKinds == null || activeKinds.size() == 0) &&
			(inactiveKinds == null || inactiveKinds.size() == 0)) {
			return;
		}

		SpotAlertManager.logDebug("HanreiView onDraw mkinds.size():" + String.valueOf(activeKinds.size()) + ", mkinds_inactive.size():" + String.valueOf(inactiveKinds.size()));
	    // 凡例情報(アクティブ)を描画します
		for (int j = 0; j < activeKinds.size(); j++) {
			// updatePosition is called only for codes found in kindCodes, and it advances them
			// whether or not they are on screen. Items between x = -180 and viewWidth + 15 are
			// drawn.
			for (int i = 0; i < Constants.kindCodes.length; i++) {
				if (activeKinds.get(j).equals(Constants.kindCodes[i])) {
					// 表示範囲外のものは描画しない
					int x = updatePosition(j);
					// 画面の内外の判断
					if (x >= -180 && x <= viewWidth + 15) {
						drawItem(canvas, x, Constants.iconResIds[i], Constants.kindLabels[i]);
					}
					break;
				}
			}
		}
	    // ノンアクティブ凡例情報を描画します
		for (int j = 0; j < inactiveKinds.size(); j++) {
			// Inactive items read their position after all active ones, matching the order
			// computeLayout used.
			for (int i = 0; i < Constants.kindCodes.length; i++) {
				if (inactiveKinds.get(j).equals(Constants.kindCodes[i])) {
					// 表示範囲外のものは描画しない
					int x = updatePosition(activeKinds.size() + j);
					// 画面の内外の判断
					if (x >= -180 && x <= viewWidth + 15) {
						drawItem(canvas, x, Constants.noticeIconResIds[i], Constants.kindLabels[i]);
					}
					break;
				}
			}
		}
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Scrolling stopped at detach starts again when the view is shown again.
    	if (totalLength > viewWidth) {
    		startAnimation();
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Stops the timer so no redraws are posted to a detached view.
    	stopAnimation();
    	super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The new width can switch scrolling on or off, so refresh recomputes the layout and the
    	// timer.
    	viewWidth = w;
    	refresh();
    }
}
