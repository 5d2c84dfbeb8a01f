package com.velronex.etcall.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field to visible ASCII: spaces, Chinese and other characters typed or pasted
 * are taken out again.
 */
public class PasswordTextWatcher implements TextWatcher {

    private EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String password = text.replaceAll("[^\\x21-\\x7E]", "");
        if (!password.equals(text)) {
            s.replace(0, s.length(), password);
            editText.setSelection(password.length());
        }
    }
}
