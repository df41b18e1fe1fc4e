/*
 * Shows a keypad dialog anchored to the bottom of the screen, with three layouts (digits, letters
 * and symbols), and collects what is typed on them. Each init method looks up its keys through
 * KBMResource using pkgName, fills a list that fixes the key order, labels the keys and attaches
 * listeners. The digit layout gets a fresh SecureRandom order unless the amount style is active or
 * setNumRandom(false) was called. Letter and symbol keys append their label on touch-down and show
 * a SimpleTooltip over the key until touch-up. Many members, among them show, dismiss, initKeypad
 * and the input helpers, are a single call into JniLib1567514363 with this, their arguments and an
 * integer constant, and they return whatever that call returns.
 */
package com.fenrevex.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangcle.andJni.JniLib1567514363;
import com.brivirix.tooltip.SimpleTooltip;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FenrevexKeyPad implements BankConfigInterface {

	private static final String TAG = "FenrevexKeyPad";
	private static FenrevexKeyPad instance;
	public static int bankID;
	public static int environment;
	/**
	 * When true, loadKeypadLayout adds FLAG_SECURE to the dialog window, so Android keeps the
	 * keypad out of screenshots and screen recordings.
	 */
	public static boolean isManufacture = false;
	public static boolean isPayChannel = false;
	public static String bankId;
	public static String domainName = "";
	public static boolean isKeyboardSDK = false;

	/**
	 * The dialog's window, assigned in loadKeypadLayout; setStatusBarTransparent dereferences it,
	 * so it must be assigned before that method runs.
	 */
	private Window mContainer;

	public long showTime;
	/** 随机数 */
	private static String randomNo = "";
	/** 随机数时间戳 */
	private static String timeStamp = "";
	/** 设备ID */
	private static String dId = "";
	/** 上次输入值 */
	private static StringBuffer lastInputBuffer = new StringBuffer();

	/** 是否第三方调用 SDK,默认是 */
	private static boolean isSDK = true;

	/**
	 * Holds the ten digit buttons in the fixed on-screen order 1 to 9 and then 0; the label of
	 * index i always comes from intRandom[i].
	 */
	private ArrayList<Button> arrayNums = new ArrayList<Button>(10);
	private boolean hasScroll = false;
	private boolean isHideCover = false;
	/**
	 * Possible values of inputState, which starts at INPUT_STATE_NORMAL.
	 */
	public static final int INPUT_STATE_NORMAL = 0;
	public static final int INPUT_STATE_NEWPSW = 8009;
	public static final int INPUT_STATE_CONFIRM = 9009;
	/** 最大账号小数位数 */
	private int maxAccountDegreee = 2;
	/** 最大账号整数位数 */
	private int maxAccountIntergerLength = 12;
	/** 是否判断密码过于简单 */
	private boolean isCheckSimple = true;
	/**
	 * Package name passed to every KBMResource.getIdByName lookup, so every layout and key id
	 * resolved in this class depends on it.
	 */
	private String pkgName = "";

	private String firstInput = "";
	private int inputState = INPUT_STATE_NORMAL;
	private StringBuffer inputBuffer = new StringBuffer();

	private boolean getNewRandomNo = false;
	private boolean getRandomNoSuccess;

	private static boolean checkEqualLast = false;

	/**
	 * Counts the distinct digits accepted so far in initNumPadValue; the shuffle ends when it
	 * reaches 10.
	 */
	private int shuffleCount;
	/**
	 * Ten digit labels produced by initNumPadValue, one per button in arrayNums at the same index.
	 */
	private Integer[] intRandom;

	/**
	 * Target of the long-press loops below, which each send it an empty message with what = 1
	 * every 400 ms.
	 */
	private Handler handler;

	/**
	 * Scratch list for the shuffle in initNumPadValue; it is cleared at the start of each random
	 * draw.
	 */
	List<Integer> numList = new ArrayList<Integer>(10) {
		private static final long serialVersionUID = 1L;
	};

	/**
	 * True while the letter keys show upper case; the case key flips it and initKeypadABC resets
	 * it to false.
	 */
	private boolean isUpperCaseState;

	/**
	 * Accepts 6 to 20 characters that are only ASCII letters and digits, with at least one of
	 * each: "abc123" passes, "123456" fails the first lookahead, "abcdef" fails the second, and
	 * "abc12!" fails the character class.
	 */
	private final String PswFromatRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
	private final String PswFromatError = "密码应为6-20位字母加数字组合";

	/**
	 * Picks the label and click handling of the bottom-right digit key in initKeypad123; the
	 * default is the "完成" variant.
	 */
	private NumPadStyle mNumPadStyle = NumPadStyle.NumPadStyle_Done;

	FenrevexKeyPadListener keyPadListener;
	/**
	 * Activity used to inflate layouts and build tooltips; FenrevexKeyPadRandomNoTask reads it
	 * directly, which is why it is package-private.
	 */
	Activity mAct = null;
	/**
	 * vibrator() dereferences this on every letter function key press, so it must be non-null
	 * before the letter layout is used.
	 */
	Vibrator vibrator;

	private Button btn_keypad_hide;
	private ImageButton ibtn_shutdown;
	private LinearLayout layoutLogo;
	private LinearLayout layoutNull;
	private TextView showInputValue;
	/**
	 * appendTipstar indexes entries 0 through 5, so this array needs at least six views.
	 */
	private TextView[] tvInputTipViews;

	private Button numpad_0;
	private Button numpad_1;
	private Button numpad_2;
	private Button numpad_3;
	private Button numpad_4;
	private Button numpad_5;
	private Button numpad_6;
	private Button numpad_7;
	private Button numpad_8;
	private Button numpad_9;
	private ImageButton numpad_del_btn;
	private Button numpad_done_btn;

	/**
	 * Defaults to true. initKeypad123 ignores it for the amount style, which always uses the fixed
	 * order.
	 */
	private boolean isRandomNum = true;
	private int maxPswNumLength = 6;

	/** 获取随机数 */
	private void getRandomNo(boolean isPayChannel) {
		// The parameter hides the static isPayChannel field, so the flag passed in is what gets
		// forwarded along with this and 46.
		JniLib1567514363.cV(this, isPayChannel, 46);
	}

	private boolean isShowingPswTipView() {
		return JniLib1567514363.cZ(this, 48);
	}

	private void showPswTipView(boolean isShow) {
		JniLib1567514363.cV(this, isShow, 56);
	}

	/**
	 * Only stored here. initKeypad123 reads it, so a change affects the digit layout the next time
	 * that method runs.
	 */
	public void setNumPadStyle(NumPadStyle style) {
		mNumPadStyle = style;
	}

	private class OnNumDelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			JniLib1567514363.cV(this, v, 34);
		}
	}

	/**
	 * Returning false leaves the long press unconsumed, so Android still delivers the normal click
	 * when the finger lifts.
	 */
	private class OnLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}

	/**
	 * Must run off the UI thread because it sleeps between sends. Holding the delete key for about
	 * one second sends three messages (at 0, 400 and 800 ms), and the loop ends at the first check
	 * after the key is released.
	 */
	private class numpadLongClickThread implements Runnable {
		@Override
		public void run() {
			while (numpad_del_btn.isPressed()) {
				handler.sendEmptyMessage(1);
				SystemClock.sleep(400);
			}
		}
	}

	/**
	 * Same loop as numpadLongClickThread, but it watches the delete key of the letter layout.
	 */
	private class charpadLongClickThread implements Runnable {
		@Override
		public void run() {
			while (ibtn_char_del.isPressed()) {
				handler.sendEmptyMessage(1);
				SystemClock.sleep(400);
			}
		}
	}

	/**
	 * Same loop as numpadLongClickThread, but it watches the delete key of the symbol layout.
	 */
	private class specialLongClickThread implements Runnable {
		@Override
		public void run() {
			while (ibtn_special_del.isPressed()) {
				handler.sendEmptyMessage(1);
				SystemClock.sleep(400);
			}
		}
	}

	/**
	 * Static and holding only a WeakReference, so messages still queued from the long-press loops
	 * do not keep a dismissed keypad reachable.
	 */
	private static class Myhandler extends Handler {
		private WeakReference<FenrevexKeyPad> ref;

		Myhandler(FenrevexKeyPad keyPad) {
			ref = new WeakReference<FenrevexKeyPad>(keyPad);
		}

		@Override
		public void handleMessage(Message msg) {
			JniLib1567514363.cV(this, msg, 32);
		}
	}

	private String platform;

	/**
	 * 数字键点击事件
	 *
	 */
	private class OnNumClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			JniLib1567514363.cV(this, v, 33);
		}

	}

	/**
	 * Layout shown first by default; setStyle switches between the three KeyPadStyle layouts.
	 */
	private KeyPadStyle mKeyPadStyle = KeyPadStyle.KeyPadStyle_123;

	/**
	 * Shared by the six function keys of the letter layout. It vibrates for 30 ms first, then
	 * compares the view id with ids resolved again through KBMResource on every click, and at most
	 * one branch runs.
	 */
	private View.OnClickListener onCharFunctionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			vibrator();
			if (viewId == KBMResource.getIdByName(pkgName, "id", "char_space")) {
				// 空格键不输入任何内容
			} else if (viewId == KBMResource.getIdByName(pkgName, "id", "btn_char_to_123")) {
				setStyle(KeyPadStyle.KeyPadStyle_123);
			} else if (viewId == KBMResource.getIdByName(pkgName, "id", "btn_char_to_special")) {
				setStyle(KeyPadStyle.KeyPadStyle_Special);
			} else if (viewId == KBMResource.getIdByName(pkgName, "id", "btn_char_next")) {
				dismiss(DismissType.Dismiss_Type_Next);
			} else if (viewId == KBMResource.getIdByName(pkgName, "id", "ibtn_char_upper_lower")) {
				// Flips the case of every letter label, for example 'q' to 'Q'. Because
				// onCharTouchListener appends the label text, the case of the typed character
				// follows what the key shows.
				if (isUpperCaseState) {
					((ImageButton) v).setImageResource(R.drawable.keypad_icon_lowercase);
					for (Button button : array26Chars) {
						button.setText(button.getText().toString().toLowerCase());
					}
				} else {
					((ImageButton) v).setImageResource(R.drawable.keypad_icon_uppercase_lock);
					for (Button button : array26Chars) {
						button.setText(button.getText().toString().toUpperCase());
					}
				}
				// Toggled after the labels change, so the branch above always reads the state that
				// was on screen before this press.
				isUpperCaseState = !isUpperCaseState;
			} else if (viewId == KBMResource.getIdByName(pkgName, "id", "ibtn_char_del")) {
				removeInputTail();
			}
		}
	};
	/**
	 * Builds a tooltip for every touch event but only shows it on ACTION_DOWN, and appends the key
	 * label at that same moment, so a character is entered on press rather than on release. Q and
	 * P, the ends of the row, get their own direction values and every other key gets 0. Returning
	 * false lets the key's click listener run as well.
	 */
	private View.OnTouchListener onCharTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SimpleTooltip.Builder builder = new SimpleTooltip.Builder(mAct);
			builder.anchorView(v).text(((Button) v).getText()).gravity(Gravity.TOP).
					dismissOnOutsideTouch(true).dismissOnInsideTouch(true).showArrow(false).
					contentView(R.layout.tooltip_custom, R.id.tv_text).focusable(false);
			if (btn_char_Q.equals(v)) {
				builder.setCustomTextBgDirection(-111);
			} else if (btn_char_P.equals(v)) {
				builder.setCustomTextBgDirection(111);
			} else {
				builder.setCustomTextBgDirection(0);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The shared tooltip field stores the one shown here so that the later ACTION_UP
				// can dismiss it.
				tooltip = builder.build();
				tooltip.show();
				appendInput(((Button) v).getText().toString());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				tooltip.dismiss();
			}
			return false;
		}
	};

	private View.OnTouchListener touchNull = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return JniLib1567514363.cZ(this, v, event, 20);
		}
	};

	private View.OnTouchListener topHideBtnToucher = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return JniLib1567514363.cZ(this, v, event, 21);
		}
	};

	/**
	 * Attached to the bottom-right digit key in every style except PSW.
	 */
	private View.OnClickListener numDoneBtnCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			JniLib1567514363.cV(this, v, 22);
		}
	};

	private void appendInput(String input) {
		JniLib1567514363.cV(this, input, 42);
	}

	private void clearInputBuffer() {
		JniLib1567514363.cV(this, 43);
	}

	private String getInputValue() {
		return (String) JniLib1567514363.cL(this, 44);
	}

	private void inputNum(String num) {
		JniLib1567514363.cV(this, num, 47);
	}

	private boolean isSimplePsw(String psw) {
		return JniLib1567514363.cZ(this, psw, 49);
	}

	private void setPswTitle(String title) {
		JniLib1567514363.cV(this, title, 53);
	}

	private void setStyle(KeyPadStyle style) {
		JniLib1567514363.cV(this, style, 54);
	}

	private void setWebViewTip(String html) {
		JniLib1567514363.cV(this, html, 55);
	}

	private void showSDKStyle() {
		JniLib1567514363.cV(this, 57);
	}

	public Dialog initKeypad(Activity act, int mBankID, String mPlatform, int ePlatform, boolean bHasScroll) {
		return (Dialog) JniLib1567514363.cL(this, act, mBankID, mPlatform, ePlatform, bHasScroll, 36);
	}

	public boolean isShowing() {
		return JniLib1567514363.cZ(this, 37);
	}

	public void removeInputTail() {
		JniLib1567514363.cV(this, 38);
	}

	/**
	 * Returns the Dialog produced by the call, built from the styles, flags, texts and listener
	 * passed in.
	 */
	public Dialog show(NumPadStyle numPadStyle, KeyPadStyle keyPadStyle, boolean option1, String text1,
			String text2, boolean option2, FenrevexKeyPadListener listener) {
		return (Dialog) JniLib1567514363.cL(this, numPadStyle, keyPadStyle, option1, text1, text2, option2,
				listener, 39);
	}

	public void showAmountValue() {
		JniLib1567514363.cV(this, 40);
	}

	public Dialog showSDK(int mode, boolean option1, boolean option2, String text, FenrevexKeyPadListener listener) {
		return (Dialog) JniLib1567514363.cL(this, mode, option1, option2, text, listener, 41);
	}

	/**
	 * Dismisses without a FenrevexKeyPadDismissListener by passing null to the two-argument form.
	 */
	public void dismiss(DismissType type) {
		dismiss(type, null);
	}

	public void dismiss(DismissType type, FenrevexKeyPadDismissListener listener) {
		JniLib1567514363.cV(this, type, listener, 35);
	}

	private void vibrator() {
		// Vibrates for 30 ms.
		vibrator.vibrate(30);
	}

	private LinearLayout layoutInputTip;
	private TextView tv_title_tip;
	private Dialog mDialog;
	/**
	 * Label of the next key on the letter and symbol layouts. It is read when those layouts are
	 * initialised, so setNextBtnText must be called first.
	 */
	private String textOfNextBtn = "完成";
	private WebView webview_tip;

	/**
	 * Requires mDialog and mAct to be set. It inflates the keypad layout and configures the dialog
	 * window to show it full size at the bottom with a transparent background.
	 */
	private void loadKeypadLayout() {
		keypadView = LayoutInflater.from(mAct).inflate(
				KBMResource.getIdByName(pkgName, "layout", "fenrevex_psw_keypad"), null);
		// mContainer has to be assigned before the next call, because setStatusBarTransparent
		// works on it.
		mContainer = mDialog.getWindow();
		setStatusBarTransparent(true, 0);
		if (isManufacture) {
			mContainer.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// A transparent window background means only the inflated keypad view draws, and the area
		// around it shows what lies behind.
		mContainer.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer.setContentView(keypadView, params);
		mContainer.setGravity(Gravity.BOTTOM);

		ImageView img_icon = (ImageView) keypadView.findViewById(R.id.bank_logo);
		img_icon.setImageResource(R.drawable.keypad_bank_logo);
	}

	/**
	 * Has an effect only on API 21 and above. true adds LAYOUT_FULLSCREEN so content lays out
	 * behind the status bar; false keeps only LAYOUT_STABLE.
	 */
	public void setStatusBarTransparent(boolean isTransparent, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (isTransparent) {
				mContainer.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				mContainer.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		}

	}

	/**
	 * Finds the twelve digit-layout keys, records the order of the ten digits, attaches listeners,
	 * sets the bottom-right key by mNumPadStyle, and finally assigns the digit labels.
	 */
	private void initKeypad123(View v) {
		numpad_1 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_1"));
		numpad_2 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_2"));
		numpad_3 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_3"));
		numpad_4 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_4"));
		numpad_5 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_5"));
		numpad_6 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_6"));
		numpad_7 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_7"));
		numpad_8 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_8"));
		numpad_9 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_9"));
		numpad_0 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_0"));
		numpad_del_btn = (ImageButton) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_del"));
		numpad_done_btn = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "numpad_ok"));

		// Clearing first keeps the list at exactly ten buttons when this runs again for a newly
		// inflated view.
		arrayNums.clear();
		arrayNums.add(numpad_1);
		arrayNums.add(numpad_2);
		arrayNums.add(numpad_3);
		arrayNums.add(numpad_4);
		arrayNums.add(numpad_5);
		arrayNums.add(numpad_6);
		arrayNums.add(numpad_7);
		arrayNums.add(numpad_8);
		arrayNums.add(numpad_9);
		arrayNums.add(numpad_0);
		OnNumClickListener numClickListener = new OnNumClickListener();
		// The labels written here are written again by initNumPadValue at the end of this method,
		// which may choose a new order.
		for (int i = 0; i < 10; i++) {
			arrayNums.get(i).setText(intRandom[i] + "");
			arrayNums.get(i).setOnClickListener(numClickListener);
		}
		OnNumDelClickListener numDelClickListener = new OnNumDelClickListener();
		numpad_del_btn.setOnClickListener(numDelClickListener);
		numpad_del_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return JniLib1567514363.cZ(this, v, 26);
			}
		});
		// The PSW style gets an empty label and no click listener from this method, so the key
		// shows nothing and this method attaches no click action to it; the amount style turns it
		// into a decimal point.
		if (mNumPadStyle == NumPadStyle.NumPadStyle_PSW) {
			numpad_done_btn.setText("");
		} else if (mNumPadStyle == NumPadStyle.NumPadStyle_Amount) {
			numpad_done_btn.setText(".");
			numpad_done_btn.setOnClickListener(numDoneBtnCilckListener);
		} else if (mNumPadStyle == NumPadStyle.NumPadStyle_Done) {
			numpad_done_btn.setText("完成");
			numpad_done_btn.setOnClickListener(numDoneBtnCilckListener);
		} else if (mNumPadStyle == NumPadStyle.NumPadStyle_Abc) {
			numpad_done_btn.setText("abc");
			numpad_done_btn.setOnClickListener(numDoneBtnCilckListener);
		}
		// 金额键盘不打乱数字
		if (mNumPadStyle == NumPadStyle.NumPadStyle_Amount) {
			initNumPadValue(false);
		} else {
			initNumPadValue(isRandomNum);
		}
	}

	private Button btn_char_A;
	private Button btn_char_B;
	private Button btn_char_C;
	private Button btn_char_D;
	private Button btn_char_E;
	private Button btn_char_F;
	private Button btn_char_G;
	private Button btn_char_H;
	private Button btn_char_I;
	private Button btn_char_J;
	private Button btn_char_K;
	private Button btn_char_L;
	private Button btn_char_M;
	private Button btn_char_N;
	private Button btn_char_O;
	private Button btn_char_P;
	private Button btn_char_Q;
	private Button btn_char_R;
	private Button btn_char_S;
	private Button btn_char_T;
	private Button btn_char_U;
	private Button btn_char_V;
	private Button btn_char_W;
	private Button btn_char_X;
	private Button btn_char_Y;
	private Button btn_char_Z;
	private Button btn_char_space;
	private Button btn_char_to_123;
	private Button btn_char_to_special;
	private Button btn_char_next;
	private ImageButton ibtn_char_upper_lower;
	private ImageButton ibtn_char_del;
	private TextView tv_tip_1;
	private TextView tv_tip_2;
	private TextView tv_tip_3;
	private TextView tv_tip_4;
	private TextView tv_tip_5;
	private TextView tv_tip_6;

	/**
	 * The 26 letter buttons in A to Z order; the case key changes the labels of exactly these
	 * buttons.
	 */
	private ArrayList<Button> array26Chars = new ArrayList<Button>(26);

	/**
	 * Finds the letter keys and the function keys, sets the next key label, and attaches the
	 * touch, click and long-press listeners.
	 */
	private void initKeypadABC(View v) {
		btn_char_A = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_a"));
		btn_char_B = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_b"));
		btn_char_C = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_c"));
		btn_char_D = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_d"));
		btn_char_E = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_e"));
		btn_char_F = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_f"));
		btn_char_G = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_g"));
		btn_char_H = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_h"));
		btn_char_I = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_i"));
		btn_char_J = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_j"));
		btn_char_K = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_k"));
		btn_char_L = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_l"));
		btn_char_M = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_m"));
		btn_char_N = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_n"));
		btn_char_O = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_o"));
		btn_char_P = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_p"));
		btn_char_Q = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_q"));
		btn_char_R = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_r"));
		btn_char_S = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_s"));
		btn_char_T = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_t"));
		btn_char_U = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_u"));
		btn_char_V = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_v"));
		btn_char_W = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_w"));
		btn_char_X = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_x"));
		btn_char_Y = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_y"));
		btn_char_Z = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_z"));
		btn_char_space = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "char_space"));
		btn_char_to_123 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_char_to_123"));
		btn_char_to_special = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_char_to_special"));
		btn_char_next = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_char_next"));
		btn_char_next.setText(textOfNextBtn);
		ibtn_char_upper_lower = (ImageButton) v.findViewById(KBMResource.getIdByName(pkgName, "id", "ibtn_char_upper_lower"));
		ibtn_char_del = (ImageButton) v.findViewById(KBMResource.getIdByName(pkgName, "id", "ibtn_char_del"));

		array26Chars.clear();
		array26Chars.add(btn_char_A);
		array26Chars.add(btn_char_B);
		array26Chars.add(btn_char_C);
		array26Chars.add(btn_char_D);
		array26Chars.add(btn_char_E);
		array26Chars.add(btn_char_F);
		array26Chars.add(btn_char_G);
		array26Chars.add(btn_char_H);
		array26Chars.add(btn_char_I);
		array26Chars.add(btn_char_J);
		array26Chars.add(btn_char_K);
		array26Chars.add(btn_char_L);
		array26Chars.add(btn_char_M);
		array26Chars.add(btn_char_N);
		array26Chars.add(btn_char_O);
		array26Chars.add(btn_char_P);
		array26Chars.add(btn_char_Q);
		array26Chars.add(btn_char_R);
		array26Chars.add(btn_char_S);
		array26Chars.add(btn_char_T);
		array26Chars.add(btn_char_U);
		array26Chars.add(btn_char_V);
		array26Chars.add(btn_char_W);
		array26Chars.add(btn_char_X);
		array26Chars.add(btn_char_Y);
		array26Chars.add(btn_char_Z);
		// Each letter gets the shared touch listener, which appends the letter, plus its own click
		// listener that hands the view to JniLib1567514363 with 27.
		for (Button btn : array26Chars) {
			btn.setOnTouchListener(onCharTouchListener);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JniLib1567514363.cV(this, v, 27);
				}
			});
		}
		// The case state starts as lower each time, so the first press of the case key switches
		// the labels to upper case.
		isUpperCaseState = false;
		btn_char_space.setOnClickListener(onCharFunctionClickListener);
		btn_char_to_123.setOnClickListener(onCharFunctionClickListener);
		btn_char_to_special.setOnClickListener(onCharFunctionClickListener);
		btn_char_next.setOnClickListener(onCharFunctionClickListener);
		ibtn_char_upper_lower.setOnClickListener(onCharFunctionClickListener);
		ibtn_char_del.setOnClickListener(onCharFunctionClickListener);
		ibtn_char_del.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return JniLib1567514363.cZ(this, v, 28);
			}
		});
	}

	private Button btn_special_00;
	private Button btn_special_01;
	private Button btn_special_02;
	private Button btn_special_03;
	private Button btn_special_04;
	private Button btn_special_05;
	private Button btn_special_06;
	private Button btn_special_07;
	private Button btn_special_08;
	private Button btn_special_09;
	private Button btn_special_10;
	private Button btn_special_11;
	private Button btn_special_12;
	private Button btn_special_13;
	private Button btn_special_14;
	private Button btn_special_15;
	private Button btn_special_16;
	private Button btn_special_17;
	private Button btn_special_18;
	private Button btn_special_19;
	private Button btn_special_20;
	private Button btn_special_21;
	private Button btn_special_22;
	private Button btn_special_23;
	private Button btn_special_24;
	private Button btn_special_25;
	private Button btn_special_26;
	private Button btn_special_27;
	private Button btn_special_30;
	private Button btn_special_31;
	private Button btn_special_32;
	private Button btn_special_33;
	private Button btn_special_to_123;
	private Button btn_special_to_abc;
	private Button btn_special_next;
	private ImageButton ibtn_special_del;
	/**
	 * Symbol keys in list order; the ids skip 28 and 29, so btn_special_30 sits at index 28.
	 */
	private ArrayList<Button> array32SpecialChars = new ArrayList<Button>(32);

	private void initKeypadSpecial(View v) {
		btn_special_00 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_00"));
		btn_special_01 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_01"));
		btn_special_02 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_02"));
		btn_special_03 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_03"));
		btn_special_04 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_04"));
		btn_special_05 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_05"));
		btn_special_06 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_06"));
		btn_special_07 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_07"));
		btn_special_08 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_08"));
		btn_special_09 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_09"));
		btn_special_10 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_10"));
		btn_special_11 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_11"));
		btn_special_12 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_12"));
		btn_special_13 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_13"));
		btn_special_14 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_14"));
		btn_special_15 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_15"));
		btn_special_16 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_16"));
		btn_special_17 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_17"));
		btn_special_18 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_18"));
		btn_special_19 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_19"));

		btn_special_20 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_20"));
		btn_special_21 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_21"));
		btn_special_22 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_22"));
		btn_special_23 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_23"));
		btn_special_24 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_24"));
		btn_special_25 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_25"));
		btn_special_26 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_26"));
		btn_special_27 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_27"));

		btn_special_30 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_30"));
		btn_special_31 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_31"));
		btn_special_32 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_32"));
		btn_special_33 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "special_33"));

		btn_special_to_123 = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_special_to_123"));
		btn_special_to_abc = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_special_to_abc"));
		btn_special_next = (Button) v.findViewById(KBMResource.getIdByName(pkgName, "id", "btn_special_next"));
		btn_special_next.setText(textOfNextBtn);
		ibtn_special_del = (ImageButton) v.findViewById(KBMResource.getIdByName(pkgName, "id", "ibtn_special_del"));

		array32SpecialChars.clear();
		array32SpecialChars.add(btn_special_00);
		array32SpecialChars.add(btn_special_01);
		array32SpecialChars.add(btn_special_02);
		array32SpecialChars.add(btn_special_03);
		array32SpecialChars.add(btn_special_04);
		array32SpecialChars.add(btn_special_05);
		array32SpecialChars.add(btn_special_06);
		array32SpecialChars.add(btn_special_07);
		array32SpecialChars.add(btn_special_08);
		array32SpecialChars.add(btn_special_09);
		array32SpecialChars.add(btn_special_10);
		array32SpecialChars.add(btn_special_11);
		array32SpecialChars.add(btn_special_12);
		array32SpecialChars.add(btn_special_13);
		array32SpecialChars.add(btn_special_14);
		array32SpecialChars.add(btn_special_15);
		array32SpecialChars.add(btn_special_16);
		array32SpecialChars.add(btn_special_17);
		array32SpecialChars.add(btn_special_18);
		array32SpecialChars.add(btn_special_19);
		array32SpecialChars.add(btn_special_20);
		array32SpecialChars.add(btn_special_21);
		array32SpecialChars.add(btn_special_22);
		array32SpecialChars.add(btn_special_23);
		array32SpecialChars.add(btn_special_24);
		array32SpecialChars.add(btn_special_25);
		array32SpecialChars.add(btn_special_26);
		array32SpecialChars.add(btn_special_27);
		array32SpecialChars.add(btn_special_30);
		array32SpecialChars.add(btn_special_31);
		array32SpecialChars.add(btn_special_32);
		array32SpecialChars.add(btn_special_33);
		// Has exactly 32 characters, one for each entry of array32SpecialChars. Index 0 gives
		// special_00 '!', index 10 gives special_10 '-', and index 28 gives special_30 '<'. Adding
		// a button without adding a character would index past the end of this array.
		char[] specialChars = "!@#$%^&*()-_+=[]{}/\\|;:'\",.?<>`~".toCharArray();
		for (int i = 0; i < array32SpecialChars.size(); i++) {
			char c = specialChars[i];
			array32SpecialChars.get(i).setText(c + "");
			array32SpecialChars.get(i).setOnTouchListener(onSpecialCharTouchListener);
			array32SpecialChars.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JniLib1567514363.cV(this, v, 29);
				}
			});
		}
		btn_special_to_123.setOnClickListener(onSpecialFunctionClickListener);
		btn_special_to_abc.setOnClickListener(onSpecialFunctionClickListener);
		btn_special_next.setOnClickListener(onSpecialFunctionClickListener);
		ibtn_special_del.setOnClickListener(onSpecialFunctionClickListener);
		ibtn_special_del.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return JniLib1567514363.cZ(this, v, 30);
			}
		});
	}

	/**
	 * Shared by both touch listeners: each ACTION_DOWN replaces it, and the following ACTION_UP
	 * dismisses whichever tooltip was stored last.
	 */
	SimpleTooltip tooltip = null;
	private View.OnClickListener onSpecialFunctionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			JniLib1567514363.cV(this, v, 31);
		}
	};

	/**
	 * Behaves like onCharTouchListener. The keys at the start of the first two rows (00, 10) and
	 * at their ends (09, 19) get the edge direction values, and every other key gets 0.
	 */
	private View.OnTouchListener onSpecialCharTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SimpleTooltip.Builder builder = new SimpleTooltip.Builder(mAct);
			builder.anchorView(v).text(((Button) v).getText()).
					gravity(Gravity.TOP).
					dismissOnOutsideTouch(true).dismissOnInsideTouch(true).showArrow(false).
					contentView(R.layout.tooltip_custom, R.id.tv_text).focusable(false);
			if (btn_special_00.equals(v) || btn_special_10.equals(v)) {
				builder.setCustomTextBgDirection(-111);
			} else if (btn_special_09.equals(v) || btn_special_19.equals(v)) {
				builder.setCustomTextBgDirection(111);
			} else {
				builder.setCustomTextBgDirection(0);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tooltip = builder.build();
				tooltip.show();
				appendInput(((Button) v).getText().toString());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				tooltip.dismiss();
			}
			return false;
		}
	};

	/**
	 * Returns the stored int, which is 0 until keyPadHeight is assigned.
	 */
	public int getKeyPadHeight() {
		return keyPadHeight;
	}

	private int keyPadHeight;
	private View keypadView;

	/**
	 * With isRandom true it uses rejection sampling: each SecureRandom.nextInt(10) draw is kept
	 * only if the digit is not already in numList. For example, the draws 3, 7, 3, 0 keep 3, 7 and
	 * 0. Because all ten digits must appear, the result is a uniformly random permutation, which
	 * takes about 29 draws on average. With isRandom false the order 1 to 9 then 0 matches
	 * arrayNums, so each key shows its usual phone-pad digit.
	 */
	private void initNumPadValue(boolean isRandom) {
		if (isRandom) {
			numList.clear();
			Random rnd = new SecureRandom();
			shuffleCount = 0;
			while (shuffleCount < 10) {
				int nextNum = rnd.nextInt(10);

				boolean isFind = false;

				for (int i = 0; i < numList.size(); i++) {
					if (nextNum == numList.get(i)) {
						isFind = true;
						break;
					}
				}

				if (!isFind) {
					numList.add(nextNum);
					shuffleCount++;
				}

			}

			// A new array is filled each time, so the previous order is not reused.
			intRandom = new Integer[10];
			for (int i = 0; i < numList.size(); i++) {
				intRandom[i] = numList.get(i);
			}

		} else {

			intRandom = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		}

		setNumPadRandomValue();
	}

	/**
	 * Requires arrayNums to hold ten buttons and intRandom to hold ten values, because both are
	 * indexed from 0 to 9.
	 */
	private void setNumPadRandomValue() {
		for (int i = 0; i < 10; i++) {
			arrayNums.get(i).setText(intRandom[i] + "");
		}
	}

	/**
	 * Fills the six tip boxes from the input length. Length 3 shows "*" in boxes 0 to 2 and blanks
	 * in 3 to 5. A length above 6 still shows only six stars, and length 0 clears all six.
	 */
	private void appendTipstar() {
		if (isShowingPswTipView()) {
			int length = getInputValue().length();
			for (int i = 0; i < 6; i++) {
				if (i < length) {
					tvInputTipViews[i].setText("*");
				} else {
					tvInputTipViews[i].setText("");
				}
			}
		}

	}

	private AlertDialog.Builder mBuilder;

	public static FenrevexKeyPad getInstance() {
		return (FenrevexKeyPad) JniLib1567514363.cL(45);
	}

	private View loadLayout_123() {
		return (View) JniLib1567514363.cL(this, 50);
	}

	private View loadLayout_special() {
		return (View) JniLib1567514363.cL(this, 52);
	}

	private View loadLayout_abc() {
		return (View) JniLib1567514363.cL(this, 51);
	}

	LinearLayout keypad_abc;
	LinearLayout keypad_123;
	LinearLayout keypad_special;

	/**
	 * Read by initKeypad123, so it takes effect the next time the digit layout is initialised; the
	 * amount style ignores it.
	 */
	public void setNumRandom(boolean isRandom) {
		isRandomNum = isRandom;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setMaxPswNumLength(int maxPswNumLength) {
		this.maxPswNumLength = maxPswNumLength;
	}

	public void setNextBtnText(String text) {
		textOfNextBtn = text;
	}

	public void setMaxAccountDegreee(int maxAccountDegreee) {
		this.maxAccountDegreee = maxAccountDegreee;
	}

	public void setMaxAccountIntergerLength(int maxAccountIntergerLength) {
		this.maxAccountIntergerLength = maxAccountIntergerLength;
	}

	public void setCompareSimple(boolean isCheckSimple) {
		this.isCheckSimple = isCheckSimple;
	}

	/**
	 * toString returns the same text as the constant's name, for example "Dismiss_Type_Hide".
	 */
	public enum DismissType {
		Dismiss_Type_Next("Dismiss_Type_Next"), // 点击完成
		Dismiss_Type_Hide("Dismiss_Type_Hide"), // 点击键盘上部的隐藏
		Dismiss_Type_Other("Dismiss_Type_Other");

		private String dismissType;

		private DismissType(String type) {
			this.dismissType = type;
		}

		@Override
		public String toString() {
			return this.dismissType;
		}
	}

	/**
	 * Selects the bottom-right digit key in initKeypad123: blank for PSW, "." for Amount, "完成" for
	 * Done, and "abc" for Abc.
	 */
	public enum NumPadStyle {
		NumPadStyle_PSW("NumPadStyle_PSW"), NumPadStyle_Amount("NumPadStyle_Amount"), NumPadStyle_Done(
						"NumPadStyle_Done"), NumPadStyle_Abc("NumPadStyle_Abc");
		private String style;

		private NumPadStyle(String style) {
			this.style = style;
		}

		@Override
		public String toString() {
			return style;
		}
	}

	/**
	 * The three layouts setStyle switches between. The letter function keys switch to 123 and
	 * Special.
	 */
	public enum KeyPadStyle {
		KeyPadStyle_123("KeyPadStyle_123"), KeyPadStyle_Char(
						"KeyPadStyle_Char"), KeyPadStyle_Special("KeyPadStyle_Special");
		private String style;

		private KeyPadStyle(String style) {
			this.style = style;
		}

		@Override
		public String toString() {
			return style;
		}
	}

	public interface FenrevexKeyPadListener {
		/**
		 *
		 * @param dt
		 *            DismissType {@link DismissType}
		 * @param randomID
		 *            /随机数
		 * @param bankID
		 *            /银行ID
		 * @param timeNumber
		 *            /时间戳
		 * @param cardNumber
		 *            /输入的银行卡密码加密后内容
		 * @param resetState
		 * @param is_DID
		 *            /客户端密钥加密
		 * @param pin_plain
		 *            /不进行加密的银行卡密码
		 */
		public void dismiss(DismissType dt, String randomID, int bankID,
				String timeNumber, String cardNumber, boolean resetState,
				boolean is_DID, String pin_plain);

		/**
		 * Carries a typed character together with the current input length.
		 */
		public void inputChar(String c, int currentLength);
	}

	/**
	 * Optional callback passed through dismiss(type, listener); the one-argument dismiss passes
	 * null.
	 */
	public interface FenrevexKeyPadDismissListener {
		void hadDismissed();
	}
}
