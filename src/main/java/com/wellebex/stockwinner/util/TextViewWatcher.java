/*
 * Checks an editable text field as the user types and reports the settled text to a listener after
 * a 500 ms pause. If a length limit or a character-class rule is broken, it puts back the earlier
 * text. beforeTextChanged takes a snapshot of the text. onTextChanged records whether characters
 * were only inserted and moves focus when enter is typed. afterTextChanged then checks size and
 * type against the snapshot and delays the listener call through a shared Handler. mStart carries
 * the insertion state from onTextChanged into afterTextChanged.
 */
package com.wellebex.stockwinner.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class TextViewWatcher implements TextWatcher {
	public static final int ANY = 10;
	public static final int ANYSIZE = -1;
	public static final int CHAR = 2;
	public static final int CHARORINT = 3;
	public static final int DOUBLE = 4;
	public static final int INTEGER = 1;
	private CharSequence beforeStr;
	private TextSizeListener mListener;
	private int mMaxSize;
	private View mNextView;
	/**
	 * -1 means no insertion is pending. Type checks run only after a pure insertion, so deletions
	 * and replacements are never rejected.
	 */
	private int mStart = -1;
	private int mType;

	String pendingText = "";

	/**
	 * Built with no looper argument, so it posts to the looper of the thread that constructs the
	 * watcher, and that thread must have one.
	 */
	Handler	 handler =  new Handler();;
	Runnable delayedRun = new Runnable () {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.handler(pendingText.toString());	
			}
		}
	};
	
	public TextViewWatcher(int type, int maxSize) {
		mMaxSize = maxSize;
		mType = type;
	}

	public TextViewWatcher(int type, int maxSize, View nextView) {
		mMaxSize = maxSize;
		mType = type;
		mNextView = nextView;
	}

	public void afterTextChanged(Editable s) {
		// ANYSIZE skips the limit. Otherwise, text longer than mMaxSize is replaced with the
		// snapshot from beforeTextChanged.
		if (mMaxSize != ANYSIZE && s.length() > mMaxSize) {
			CharSequence temp = beforeStr.subSequence(0, beforeStr.length());
			// Clearing and appending edit the same Editable, which runs this watcher's callbacks
			// again for the restored text.
			s.clear();
			s.append(temp);
		} else {
			if (mStart != -1) {
				boolean invalid = false;
				switch (mType) {
				case INTEGER:
					for (int i = 0; i < s.length(); i++) {
						char ch = s.charAt(i);
						// Rejects anything outside '0' to '9', so typing "12a" reverts to "12".
						// ANY matches no case below, so it accepts every character.
						if (ch < 48 || ch > 57) {
							invalid = true;
							break;
						}
					}
					break;
				case CHAR:
					for (int i = 0; i < s.length(); i++) {
						char ch = s.charAt(i);
						if ((ch < 123 && ch > 96) || (ch > 64 && ch < 91)) // 大小写字母 a-z|A-Z
							continue;
						else {
							invalid = true;
							break;
						}
					}
					break;
				case CHARORINT:
					for (int i = 0; i < s.length(); i++) {
						char ch = s.charAt(i);
						if ((ch > 47 && ch < 58) || (ch < 123 && ch > 96)
								|| (ch > 64 && ch < 91))
							continue;
						else {
							invalid = true;
							break;
						}
					}
					break;
				case DOUBLE:
					try {
						// A lone "-" or a second dot as in "1.5." fails to parse, so typing a sign
						// first is undone.
						Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						invalid = true;
					}
					break;
				}
				if (invalid) {
					CharSequence temp = beforeStr;
					s.clear();
					s.append(temp);
				}
				mStart = -1;
			}
			if (beforeStr != null && s !=null && !s.toString().equals(beforeStr.toString())) {
				pendingText = s.toString();
				// Each accepted change cancels the pending callback and posts it again, so the
				// listener only sees text left unchanged for 500 ms.
				handler.removeCallbacks(delayedRun);
				handler.postDelayed(delayedRun, 500);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeStr = s.subSequence(0, s.length());
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (before == 0) {// 增加
			if (s.length() != 0) {
				// The newline check below moves focus only when mNextView is set. The newline
				// itself stays in the text unless the type check rejects it, as INTEGER does.
				mStart = start;
				// 用户按回车
				if (count > 0 && s.subSequence(start, start + 1).toString().getBytes()[0] == 10
						&& mNextView != null) {
					mNextView.requestFocus();
				}
			}
		} else {
			mStart = -1;
		}
	}
	
	public void setTextSizeListener(TextSizeListener mListener) {
		this.mListener = mListener;
	}
}
