package com.obvera.mysports.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;

/**
 * Keeps emoji out of an EditText: emoji in typed or pasted text are taken out again at once, so
 * that a subclass's onTextChanged (after super) already sees the text without them, and a toast
 * says why.
 */
public class MyTextWatcher implements TextWatcher {

    private EditText et;
    private Context context;

    public MyTextWatcher(EditText et, Context context) {
        this.et = et;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count <= 0 || !(s instanceof Editable)) {
            return;
        }
        String input = s.subSequence(start, start + count).toString();
        if (!NormalUtil.containsEmoji(input)) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int cp = input.codePointAt(i);
            String one = new String(Character.toChars(cp));
            if (!NormalUtil.containsEmoji(one)) {
                kept.append(one);
            }
            i += Character.charCount(cp);
        }
        ((Editable) s).replace(start, start + count, kept);
        MyToast.showMessage(context, "不支持输入表情");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
