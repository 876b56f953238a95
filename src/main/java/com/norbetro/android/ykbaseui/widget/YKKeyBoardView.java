/*
 * Provides an on-screen keypad that types into one attached EditText. attachEditText stores the
 * target, its mode and a focus listener, rewrites the special key at index 9 for that mode, and
 * slides the keypad in. insertKey then inserts characters at the target's cursor. Showing and
 * hiding animate keyboardLayout along translationY by keyboardHeight, which is only known after a
 * layout pass, and isShowing turns repeated show or hide calls into no-ops. Helper listener
 * classes are built with this view, and targetEditText, targetText, inputMode and maxLength are
 * package-private so they can reach them.
 */
package com.norbetro.android.ykbaseui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetro.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class YKKeyBoardView extends FrameLayout implements KeyBoardHost {

  private KeyboardView keyboardView;
  private Keyboard keyboard;
  private RelativeLayout keyboardLayout;
  private RelativeLayout hideLayout;
  EditText targetEditText;
  Editable targetText;
  /**
   * One of the MODE_ constants, or CODE_DOUBLE_ZERO. It is set by attachEditText and checked by
   * insertKey.
   */
  int inputMode;
  private boolean isShowing = false;
  /**
   * Slide distance for the show and hide animations. It stays 0 until onLayout reports a change,
   * so an animation before then does not move anything.
   */
  private int keyboardHeight;
  /**
   * insertKey ignores input once the target holds this many characters.
   */
  int maxLength = 100;

  private LinearLayout warnLayout;

  public final static int DIGIT_ZERO_CODE = 48; // 数字0的字符码
  public final static int CODE_SPACE = 32; // 空格
  public final static int CODE_DOT = 46; // 逗点
  public final static int CODE_X = 88; // X字符

  public final static int CODE_DOUBLE_ZERO = 1001; //双零
  /**
   * Zero-based index into keyboard.getKeys() of the key that attachEditText relabels.
   */
  public final static int SPECIAL_KEY_INDEX = 9; // 特殊键在键盘上的按键数字
  public final static int MODE_BLANK_ZERO = 0; // 空格模式
  public final static int MODE_BLANK_ONE = 1; // 空格模式
  public final static int MODE_BLANK_TWO = 2; // 空格模式
  public final static int MODE_BLANK_THREE = 3; // 空格模式
  public final static int MODE_DOT = 4; // 支持逗点
  public final static int MODE_X = 5; // 支持x字符
  public final static int MODE_SIX = 6;

  private KeyBoardCompleteListener keyBoardCompleteListener;

  public YKKeyBoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.yk_key_board_view, this);

    // One Keyboard instance backs the view, and attachEditText and shuffleKeys edit its Key
    // objects in place.
    keyboard = new Keyboard(context, R.xml.symbols);
    keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
    warnLayout = (LinearLayout) view.findViewById(R.id.project_inset_warn_ll);
    keyboardView.setKeyboard(keyboard);
    isShowing = false;
    keyboardView.setEnabled(true);
    // 设置为true的时候，点击弹起，会有一个放大的效果，false则没有
    keyboardView.setPreviewEnabled(false);
    // keyboardActionListener is a field initializer, and those run before this constructor body,
    // so it is already built here.
    keyboardView.setOnKeyboardActionListener(keyboardActionListener);

    hideLayout = (RelativeLayout) view.findViewById(R.id.hide_linearLayout);
    hideLayout.setOnClickListener(new KeyBoardHideClickListener(this));

    keyboardLayout = (RelativeLayout) view.findViewById(R.id.keyboard_relative_layout);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      // keyboardLayout's height is read only when this view's own bounds change.
      keyboardHeight = keyboardLayout.getHeight();
    }
  }

  public void attachEditText(View targetView, int mode) {
    if (targetView instanceof EditText) {
      targetEditText = (EditText) targetView;
      targetText = targetEditText.getText();
      inputMode = mode;
      targetEditText.setOnFocusChangeListener(new KeyBoardFocusChangeListener(this));

      // The special key object persists across attaches. A mode with no case here, such as
      // MODE_SIX or any unknown value, keeps the label and code the previous attach gave it.
      Keyboard.Key specialKey = keyboard.getKeys().get(SPECIAL_KEY_INDEX);
      switch (mode) {
        case MODE_BLANK_ZERO:
        case MODE_BLANK_ONE:
        case MODE_BLANK_TWO:
        case MODE_BLANK_THREE:
          specialKey.label = " ";
          specialKey.codes[0] = CODE_SPACE;
          break;
        case MODE_DOT:
          specialKey.label = "·";
          specialKey.codes[0] = CODE_DOT;
          break;
        case MODE_X:
          specialKey.label = "X";
          specialKey.codes[0] = CODE_X;
          break;
        // A mode value of 1001, the same number as CODE_DOUBLE_ZERO, makes the special key a "00"
        // key.
        case CODE_DOUBLE_ZERO:
          specialKey.label = "00";
          specialKey.codes[0] = CODE_DOUBLE_ZERO;
          break;
      }
    }
    // This runs even when targetView is not an EditText, and in that case the earlier target stays
    // attached.
    slideIn();
  }

  public void showWarning() {
    if (warnLayout != null) {
      warnLayout.setVisibility(View.VISIBLE);
    }
  }

  public void hideWarning() {
    if (warnLayout != null) {
      warnLayout.setVisibility(View.GONE);
    }
  }

  public void slideIn() {
    if (!isShowing) {
      // Starts the panel keyboardHeight pixels down and animates it to rest;
      // KeyBoardSlideInListener gets the animator events.
      ObjectAnimator slideInAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", keyboardHeight, 0);
      slideInAni.addListener(new KeyBoardSlideInListener(this));
      slideInAni.start();

      isShowing = true;
      // Setting the keyboard again makes the view redraw any label edits made by attachEditText.
      keyboardView.setKeyboard(keyboard);
    }
  }

  public void slideOut() {
    if (isShowing) {
      // Moves the panel down by keyboardHeight without changing this view's visibility.
      ObjectAnimator slideOutAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, keyboardHeight);
      slideOutAni.start(); // 开始动画
      isShowing = false;
    }
  }

  public void hideImmediately() {
    if (isShowing) {
      // Hides the whole view with no animation; the panel keeps its current translation.
      setVisibility(View.INVISIBLE);
      isShowing = false;
    }
  }

  public void slideOutThenNotify() {
    if (isShowing) {
      ObjectAnimator slideOutAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, keyboardHeight);
      slideOutAni.start(); // 开始动画
      // KeyBoardSlideOutListener gets the animator events, while onComplete below fires right
      // away, before the animation has run.
      slideOutAni.addListener(new KeyBoardSlideOutListener(this));
      isShowing = false;
      if (keyBoardCompleteListener != null) {
        keyBoardCompleteListener.onComplete();
      }
    }
  }

  public EditText getTargetEditText() {
    return targetEditText;
  }

  public void insertKey(int charCode) {
    // Keys are ignored once the text length reaches maxLength, 100 by default.
    if (targetEditText.getText().length() < maxLength) {
      int selectionCursor = targetEditText.getSelectionStart(); //光标
      // In MODE_X an X press is dropped unless the cursor is at index maxLength - 1, which is 99
      // with the default limit; other keys pass.
      if(inputMode ==  MODE_X && selectionCursor!= (maxLength-1)){//自定义X键添加的使用的是X只能添加到最后一位
        if(charCode == CODE_X) return;
      }
      // The Editable is read again because the EditText replaces it whenever setText is called
      // after attachEditText.
      targetText = targetEditText.getText();//重新获取当前的text
      if( CODE_DOUBLE_ZERO == charCode ){
        targetText.insert(selectionCursor, "00");
      }else {
        // Every other code becomes one character: 48 inserts "0", 32 a space, 46 a dot and 88 an
        // X.
        targetText.insert(selectionCursor, Character.toString((char) charCode));
      }
    }
  }

  /**
   * 乱序数字键盘
   */
  private void shuffleKeys(boolean disrupt) {
    if (disrupt) {
      List<Keyboard.Key> keyList = keyboard.getKeys();

      // 查找出0-9的数字键
      List<Keyboard.Key> newkeyList = new ArrayList<Keyboard.Key>();
      for (int i = 0; i < keyList.size(); i++) {
        // Collects, in key order, each key whose label passes isDigits.
        if (keyList.get(i).label != null && isDigits(keyList.get(i).label.toString())) {
          newkeyList.add(keyList.get(i));
        }
      }
      int count = newkeyList.size();

      List<KeyItem> changeKeyList = new ArrayList<KeyItem>();
      LinkedList<KeyItem> otherKeys = new LinkedList<KeyItem>();
      for (int i = 0; i < count; i++) {
        // The candidate pool holds code 48 + i with label i, so ten digit keys give a pool of 0 to
        // 9.
        otherKeys.add(new KeyItem(DIGIT_ZERO_CODE + i, i + ""));
      }
      Random random = new Random();

      for (int i = 0; i < count; i++) {
        // Draw without replacement: pick one of the remaining count - i items and remove it, so
        // each candidate is used exactly once. With three keys, nextInt(3) = 1 takes "1", which
        // leaves "0" and "2" for the next draws.
        int ranNum = random.nextInt(count - i);

        changeKeyList.add(new KeyItem(otherKeys.get(ranNum).getCode(), otherKeys.get(ranNum).getLabel()));
        otherKeys.remove(ranNum);
      }

      // Drawn labels and codes are written into the digit keys in place; codes[0] is the primary
      // code KeyboardView reports on a press.
      for (int i = 0; i < newkeyList.size(); i++) {
        newkeyList.get(i).label = changeKeyList.get(i).getLabel();
        newkeyList.get(i).codes[0] = changeKeyList.get(i).getCode();
      }
    }
    // Runs whether or not shuffling happened, so the view redraws from the current key data.
    keyboardView.setKeyboard(keyboard);
  }

  private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyBoardActionListener(this);

  private boolean isDigits(String string) {
    String ss = "0123456789";
    // This is a substring test on the digit string, so a run such as "345" passes as well as a
    // single digit.
    return ss.indexOf(string) > -1;
  }

  public void setKeyBoardCompleteListener(KeyBoardCompleteListener listener) {
    keyBoardCompleteListener = listener;
  }

  public interface KeyBoardCompleteListener {
    void onComplete();
  }
}
