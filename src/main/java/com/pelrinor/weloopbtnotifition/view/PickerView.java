/*
 * Draws up to five entries of a string list around the current choice, and lets a vertical drag
 * change that choice. Drag distance builds up in mMoveLen, which shifts the drawing. Each half
 * item height of drag steps mCurrentSelected by one and is paid back from mMoveLen. Lifting the
 * finger resets the offset and reports the middle entry to the listener.
 */
package com.pelrinor.weloopbtnotifition.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings the user drags up or down; the middle one is the chosen one.
 */
public class PickerView extends View {
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mItemHeight;
	private float mLastDownY;
	private float mMoveLen;
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 dp is turned into pixels, so rows keep the same physical height at any screen
		// density.
		mItemHeight = 40 * context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// Starts on the middle entry, for example index 2 of 5 entries; an empty list gives 0.
		mCurrentSelected = datas.size() / 2;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// mMoveLen shifts every row with the finger. Rows up to two above and below are drawn, and
		// indexes past either end of the list are skipped.
		float centerY = getHeight() / 2f + mMoveLen;
		for (int i = -2; i <= 2; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			mPaint.setTextSize(mItemHeight * (i == 0 ? 0.6f : 0.4f));
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// drawText places text by its baseline, so adding a third of the text size brings the
			// glyphs roughly onto the row's centre line.
			canvas.drawText(mDataList.get(index), getWidth() / 2f, centerY + i * mItemHeight + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				// a drag of one item height moves the choice by one
				while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
					mCurrentSelected--;
					mMoveLen -= mItemHeight;
				}
				// Stepping stops at either end of the list, so at an end mMoveLen keeps growing
				// and the edge row is drawn pulled off centre until ACTION_UP resets it.
				while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
					mCurrentSelected++;
					mMoveLen += mItemHeight;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null && !mDataList.isEmpty()) {
					mSelectListener.onSelect(mDataList.get(mCurrentSelected));
				}
				break;
			default:
				break;
		}
		return true;
	}
}
