/*
 * Turns each completed touch on a Gallery into a one-step move. The x of the press is remembered,
 * and on release the horizontal direction picks a D-pad key event, while fling scrolling is
 * switched off.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class YKGallery extends Gallery {

  public YKGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public YKGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public YKGallery(Context context) {
    super(context);
  }

  /**
   * X of the latest ACTION_DOWN, compared against on ACTION_UP.
   */
  float downX = 0f;
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      downX = event.getX();
      break;
    case MotionEvent.ACTION_UP:
      // A leftward drag sends DPAD_RIGHT. Zero movement, as in a plain tap, falls into the else
      // branch and sends DPAD_LEFT.
      if (event.getX() - downX < 0) {
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
      } else {
        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      break;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Returning false drops the base fling, so only the key-driven step above moves the gallery.
    return false;
  }
}
