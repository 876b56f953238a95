/*
 * Keeps a decimal amount well-formed as it is typed. onTextChanged checks each new text against
 * three rules and rewrites it with setText when one is broken; otherwise it forwards the change to
 * the registered listener. Because setText calls onTextChanged again, a rewritten value is checked
 * a second time, and only the corrected text reaches the listener.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 *
 * 输入金额的EditText
 */
public class YKMoneyEditText extends EditText {
  /**
   * Optional; while it is null, changes that pass the checks are simply not reported.
   */
  private OnTextChangedListener textChangedListener;
  public YKMoneyEditText(final Context context) {
    super(context);
    textChangedListener = null;
  }

  public YKMoneyEditText(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    textChangedListener = null;
  }

  public YKMoneyEditText(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    textChangedListener = null;
  }

  public interface OnTextChangedListener {

    /**
     * 数据变化的通知事件。
     */
    void notifyChanged(CharSequence s, int start, int before, int count);
  }

  public void setOnTextChangedListener(final OnTextChangedListener textChangedListener) {
    this.textChangedListener = textChangedListener;
  }

  @Override
  protected void onTextChanged(final CharSequence s, final int start,
                               final int lengthBefore, final int lengthAfter) {
    // 最多保留两位小数
    if (s.toString().contains(".")
        && s.length() - 1 - s.toString().indexOf(".") > 2) {
      // "12.345" has three characters after the dot at index 2, so it is cut to index 2 + 3,
      // giving "12.34" with the cursor at the end.
      CharSequence limited = s.toString().subSequence(0,
          s.toString().indexOf(".") + 3);
      setText(limited);
      setSelection(limited.length());
    } else if (s.toString().trim().substring(0).equals(".")) {
      // 以小数点开头时前面补0
      setText("0" + s);
      // Applies only when the whole trimmed text is "."; it becomes "0." with the cursor at index
      // 2, after the dot.
      setSelection(2);
    } else if (s.toString().startsWith("0")
        && s.toString().trim().length() > 1
        && !s.toString().substring(1, 2).equals(".")) {
      // 0后面只能跟小数点
      setText(s.subSequence(0, 1));
      // "05" is cut back to "0" with the cursor after it, while "0.5" is kept because its second
      // character is the dot.
      setSelection(1);
    } else if (this.textChangedListener != null) {
      // Only text that passes all three checks is reported, with the framework's arguments passed
      // through unchanged.
      this.textChangedListener.notifyChanged(s, start, lengthBefore, lengthAfter);
    }
  }
}
