/*
 * Turns key presses from a KeyboardView into edits on the host's current target field. Done or
 * cancel closes the keyboard through the host, and any other code is handed to insertKey. The
 * remaining callbacks of the interface are left empty.
 */
package com.norbetro.android.ykbaseui.widget;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

/**
 * 数字键盘的按键: 删除键删去光标前一个字符, 其他键输入对应字符
 */
class KeyBoardActionListener implements KeyboardView.OnKeyboardActionListener {

    private final KeyBoardHost keyBoardView;

    KeyBoardActionListener(KeyBoardHost keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        EditText target = keyBoardView.getTargetEditText();
        // With no field bound, presses are dropped.
        if (target == null) {
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            Editable text = target.getText();
            // Deletes relative to the selection start only: with "1234" and the cursor at 2,
            // delete(1, 2) leaves "134"; a cursor at 0, or -1 with no selection, deletes nothing.
            int cursor = target.getSelectionStart();
            if (cursor > 0) {
                // The flag is set before the delete, so the change the delete triggers is handled
                // as a deletion.
                if (target instanceof YKDivisionEditText) {
                    ((YKDivisionEditText) target).setDelete(true);
                }
                text.delete(cursor - 1, cursor);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
            // Same path as tapping the hide bar: slide out, then notify.
            keyBoardView.slideOutThenNotify();
        } else {
            keyBoardView.insertKey(primaryCode);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
