/*
 * Same keypad flow as YKKeyBoardView, inflated from its own layout and wired to KeyBoard1-prefixed
 * listener classes, plus a public keyboardFrame that hideFrame collapses. attachEditText binds the
 * target EditText, sets the special key for the mode and slides the panel in. insertKey writes
 * characters at the target's cursor. The show and hide methods animate keyboardLayout by
 * keyboardHeight, captured in onLayout, and use isShowing so repeated calls do nothing. The helper
 * listeners receive this view and reach the package-private fields targetEditText, targetText,
 * inputMode and maxLength.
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

public class YKKeyBoardView1 extends FrameLayout implements KeyBoardHost {

  private KeyboardView keyboardView;
  /**
   * Public, so callers can reach it directly as well as through hideFrame.
   */
  public FrameLayout keyboardFrame;
  private Keyboard keyboard;
  private RelativeLayout keyboardLayout;
  private RelativeLayout hideLayout;
  EditText targetEditText;
  Editable targetText;
  /**
   * Holds a MODE_ constant or CODE_DOUBLE_ZERO, written by attachEditText and read by insertKey.
   */
  int inputMode;
  private boolean isShowing = false;
  /**
   * Distance the panel travels when shown or hidden. It is 0 until the first changed layout, so
   * earlier animations stay in place.
   */
  private int keyboardHeight;
  /**
   * Text length at which insertKey stops accepting keys.
   */
  int maxLength = 100;

  private LinearLayout warnLayout;

  public final static int DIGIT_ZERO_CODE = 48; // 数字0的字符码
  public final static int CODE_SPACE = 32; // 空格
  public final static int CODE_DOT = 46; // 逗点
  public final static int CODE_X = 88; // X字符

  public final static int CODE_DOUBLE_ZERO = 1001; //双零
  /**
   * Position in keyboard.getKeys(), counted from 0, of the key whose label depends on the mode.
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

  public YKKeyBoardView1(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.yk_key_board_view1, this);

    // The key objects of this single Keyboard are mutated in place by attachEditText and
    // shuffleKeys.
    keyboard = new Keyboard(context, R.xml.symbols);
    keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view1);
    keyboardFrame = (FrameLayout) view.findViewById(R.id.keyboard_frame);
    keyboardView.setKeyboard(keyboard);
    isShowing = false;
    keyboardView.setEnabled(true);
    // 设置为true的时候，点击弹起，会有一个放大的效果，false则没有
    keyboardView.setPreviewEnabled(false);
    // keyboardActionListener is created by its field initializer before this constructor body
    // runs, so it is not null here.
    keyboardView.setOnKeyboardActionListener(keyboardActionListener);

    hideLayout = (RelativeLayout) view.findViewById(R.id.hide_linearLayout1);
    hideLayout.setOnClickListener(new KeyBoard1HideClickListener(this));

    keyboardLayout = (RelativeLayout) view.findViewById(R.id.keyboard_relative_layout1);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      // keyboardLayout's height is captured only when this view's bounds change.
      keyboardHeight = keyboardLayout.getHeight();
    }
  }

  public void hideFrame() {
    // GONE removes keyboardFrame from layout so it takes no space.
    keyboardFrame.setVisibility(View.GONE);
  }

  public void attachEditText(View targetView, int mode) {
    if (targetView instanceof EditText) {
      targetEditText = (EditText) targetView;
      targetText = targetEditText.getText();
      inputMode = mode;
      targetEditText.setOnFocusChangeListener(new KeyBoard1FocusChangeListener(this));

      // The key keeps its label and code between attaches, so MODE_SIX or an unknown mode leaves
      // the previous setting in place.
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
        // Passing 1001, equal to CODE_DOUBLE_ZERO, as the mode turns the special key into "00".
        case CODE_DOUBLE_ZERO:
          specialKey.label = "00";
          specialKey.codes[0] = CODE_DOUBLE_ZERO;
          break;
      }
    }
    // Called even when targetView is not an EditText, leaving any earlier target attached.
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

  //显示键盘
  public void slideIn() {
    if (!isShowing) {
      // Animates from keyboardHeight pixels down to 0; KeyBoard1SlideInListener is told about the
      // animation.
      ObjectAnimator slideInAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", keyboardHeight, 0);
      slideInAni.addListener(new KeyBoard1SlideInListener(this));
      slideInAni.start();

      isShowing = true;
      // Setting the keyboard again redraws the view with the labels just set by attachEditText.
      keyboardView.setKeyboard(keyboard);
    }
  }

  public void slideOut() {
    if (isShowing) {
      // The panel slides down by keyboardHeight with no end listener and no visibility change.
      ObjectAnimator slideOutAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, keyboardHeight);
      slideOutAni.start(); // 开始动画
      isShowing = false;
    }
  }

  public void hideImmediately() {
    if (isShowing) {
      // INVISIBLE hides the whole view at once, without animating the panel.
      setVisibility(View.INVISIBLE);
      isShowing = false;
    }
  }

  public void slideOutThenNotify() {
    if (isShowing) {
      ObjectAnimator slideOutAni = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, keyboardHeight);
      slideOutAni.start(); // 开始动画
      // KeyBoard1SlideOutListener follows the animation, but onComplete is called immediately,
      // before the slide finishes.
      slideOutAni.addListener(new KeyBoard1SlideOutListener(this));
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
    // Input stops once the text reaches maxLength characters, 100 unless changed.
    if (targetEditText.getText().length() < maxLength) {
      int selectionCursor = targetEditText.getSelectionStart(); //光标
      // With MODE_X, X is accepted only when the cursor is at index maxLength - 1 (99 by default);
      // every other key continues.
      if(inputMode ==  MODE_X && selectionCursor!= (maxLength-1)){//自定义X键添加的使用的是X只能添加到最后一位
        if(charCode == CODE_X) return;
      }
      // Fetched again because a setText on the EditText since attachEditText gives it a new
      // Editable.
      targetText = targetEditText.getText();//重新获取当前的text
      if( CODE_DOUBLE_ZERO == charCode ){
        targetText.insert(selectionCursor, "00");
      }else {
        // Each other code maps to one character: 48 gives "0", 32 a space, 46 "." and 88 "X".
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
        // A key is kept when its label passes isDigits; keys are taken in keyboard order.
        if (keyList.get(i).label != null && isDigits(keyList.get(i).label.toString())) {
          newkeyList.add(keyList.get(i));
        }
      }
      int count = newkeyList.size();

      List<KeyItem> changeKeyList = new ArrayList<KeyItem>();
      LinkedList<KeyItem> otherKeys = new LinkedList<KeyItem>();
      for (int i = 0; i < count; i++) {
        // The pool pairs code 48 + i with label i, giving digits 0 to 9 when ten keys matched.
        otherKeys.add(new KeyItem(DIGIT_ZERO_CODE + i, i + ""));
      }
      Random random = new Random();

      for (int i = 0; i < count; i++) {
        // Each pass picks one of the count - i remaining items and removes it, so no digit
        // repeats. For three keys, drawing index 2 first takes "2" and leaves "0" and "1".
        int ranNum = random.nextInt(count - i);

        changeKeyList.add(new KeyItem(otherKeys.get(ranNum).getCode(), otherKeys.get(ranNum).getLabel()));
        otherKeys.remove(ranNum);
      }

      // The drawn label and code overwrite each collected key in place; KeyboardView reports
      // codes[0] as the pressed code.
      for (int i = 0; i < newkeyList.size(); i++) {
        newkeyList.get(i).label = changeKeyList.get(i).getLabel();
        newkeyList.get(i).codes[0] = changeKeyList.get(i).getCode();
      }
    }
    // Always refreshes the view, whether or not the keys were shuffled.
    keyboardView.setKeyboard(keyboard);
  }

  private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyBoard1ActionListener(this);

  private boolean isDigits(String string) {
    String ss = "0123456789";
    // Passes when the string appears anywhere in the digit string, so "345" counts as well as "3".
    return ss.indexOf(string) > -1;
  }

  public void setKeyBoardCompleteListener(KeyBoardCompleteListener listener) {
    keyBoardCompleteListener = listener;
  }

  public interface KeyBoardCompleteListener {
    void onComplete();
  }
}
