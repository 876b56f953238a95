/*
 * Reformats the text of an EditText by inserting spaces at fixed positions, and does the work
 * inside onDraw. Each draw strips existing separators and compares the bare characters with
 * previousText; only when they differ does it rebuild the spaced string, write it back with
 * setText and restore the cursor. The styled attribute picks the grouping: after the 3rd and 7th
 * characters, after every 4th, or after the 6th and 14th. TYPE_NONE skips formatting entirely. The
 * fields selectionStart, deleting and insertedSeparators are cleared at the end of every
 * formatting draw, so setDelete only affects the next draw.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.util.LogUtils;

/**
 * 按固定位置插入空格分隔的输入框（如手机号码、银行卡号、身份证号）
 */
public class YKDivisionEditText extends EditText {

  private static final String TAG = YKDivisionEditText.class.getSimpleName();

  private static final int TYPE_BANK_CARD = 0;//银行卡样式 3，7位加空格
  private static final int TYPE_PHONE = 1;//手机号码 4位加空格

  public static final int TYPE_NONE = -1;//使用原生样式
  public static final int TYPE_ID_CARD = 2;//身份证号码 6，14位加空格

  /**
   * Text without separators as of the last reformat. A draw whose stripped text equals it leaves
   * the field alone, which also stops the setText below from reformatting again on the redraw it
   * causes.
   */
  private String previousText = ""; // 改变之前的内容
  private final int groupSize = 4; // 组的大小
  private final String separator = " "; // 分隔符

  private int type;//分隔界别  银行卡 手机号码 身份证号类型

  int selectionStart = 0;
  /**
   * Set through setDelete. When true, the next reformat keeps the cursor index as it was instead
   * of stepping it over a separator that landed just before it.
   */
  boolean deleting = false;
  /**
   * Counts separators appended during one rebuild. It only decides how far to push the cursor and
   * is capped at 1 before use.
   */
  private int insertedSeparators = 0;
  private boolean copyEnabled;//是否允许复制黏贴

  public YKDivisionEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.DivisionEditText);
    // Reads the first attribute of the DivisionEditText styleable; a missing attribute gives 0,
    // which is TYPE_BANK_CARD.
    type = a.getInteger(0, 0);
    a.recycle();
    // Key events go to a DivisionKeyListener that is given this view.
    setOnKeyListener(new DivisionKeyListener(this));
    copyEnabled = true;
  }

  public void setDelete(boolean deleting){
    this.deleting = deleting;
  }

  public void setCopy(boolean copyEnabled) {
    this.copyEnabled = copyEnabled;
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // With copying turned off, every context-menu action is refused by returning false without
    // reaching the base handler.
    if(!copyEnabled) {
      return false;
    }
    return super.onTextContextMenuItem(id);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (this.type == TYPE_NONE) {
      super.onDraw(canvas);
      return;
    }
    try {
      String sp = getText().toString();
      String s = sp.replace(separator, "");
      selectionStart = getSelectionStart();
      // Reformat only when the bare characters changed; cursor moves and redraws of the same text
      // fall through to the plain draw.
      if ( !(previousText.equals(s))) {
        previousText = s;
        StringBuilder stringBuilder = new StringBuilder();
        // i is 1-based, so the separator goes after the i-th character. Bank-card example:
        // "12345678" becomes "123 4567 8".
        for (int i = 1; i <= s.length(); i++) {
          if (this.type == TYPE_BANK_CARD) {
            if (i != 3 && i != 7) {
              stringBuilder.append(s.charAt(i - 1));
            } else {
              stringBuilder.append(s.charAt(i - 1)).append(separator);
              insertedSeparators++;
            }
          }else if(this.type == TYPE_PHONE){
            // Phone grouping adds a space after every fourth character, so "12345678" becomes
            // "1234 5678 " with a trailing space.
            if (i %4 == 0) {
              stringBuilder.append(s.charAt(i - 1)).append(separator);
              insertedSeparators++;
            } else {
              stringBuilder.append(s.charAt(i - 1));
            }
          }else if(this.type == TYPE_ID_CARD){
            if (i != 6 && i != 14) {
              stringBuilder.append(s.charAt(i - 1));
            } else {
              stringBuilder.append(s.charAt(i - 1)).append(separator);
              insertedSeparators++;
            }
          }else {
            // Any other type value copies the characters with no separators.
            stringBuilder.append(s.charAt(i - 1));
          }
        }
        // The cursor index comes from the text before reformatting. Bank-card example: the field
        // holds "123 " with the cursor at 3. Typing 4 gives "1234 " with the cursor at 4. The
        // rebuilt "123 4" has a space at index 3, so the cursor moves to 5, after the new digit.
        if(!deleting){
          if(stringBuilder.length() != 0 && selectionStart > 0){
            String cur = stringBuilder.substring(selectionStart - 1, selectionStart);
            if(cur.equals(separator)){
              if(insertedSeparators>1){
                insertedSeparators = 1;
              }
              selectionStart += insertedSeparators;
            }
          }
        }

        setText(stringBuilder);

        // Clamping keeps setSelection within the rebuilt text, which can be shorter than the
        // cursor index taken before rebuilding.
        if(selectionStart > stringBuilder.length()){
          setSelection(stringBuilder.length());
        }else {
          setSelection(selectionStart);
        }
      }
    } catch (Exception e) {
      LogUtils.error(TAG,e.getLocalizedMessage()); //异常打印
      // An empty previousText forces a full reformat on the next draw after a failure.
      previousText = "";
    }
    // Clearing the per-draw state keeps a flag set for one edit from carrying into later draws.
    selectionStart = 0;
    deleting = false;
    insertedSeparators = 0;
    super.onDraw(canvas);
  }

  /**
   * 设置样式类型
   */
  public void setType(int type){
    // The new type applies at the next draw whose stripped text differs from previousText; the
    // current text is not reformatted immediately.
    this.type = type;
  }

  @Override
  public String toString() {
    try {
      // Gives the entered characters without separators, e.g. "123 4567 8" yields "12345678".
      return getText().toString().replace(separator, "");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}
