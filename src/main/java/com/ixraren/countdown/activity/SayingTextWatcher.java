/*
 * Keeps the saying editor to at most 50 characters and shows how many remain. onTextChanged stores
 * the text and afterTextChanged measures it; going past 50 shows a toast and clears the whole box.
 */
package com.ixraren.countdown.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class SayingTextWatcher implements TextWatcher {
    final EditSayingActivity activity;
    /**
     * The same text that afterTextChanged receives, saved by onTextChanged.
     */
    private CharSequence temp;

    private int selectionStart ;
    private int selectionEnd ;
    
    SayingTextWatcher(EditSayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;    
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        if (s.length() > 50) {
            Toast.makeText(activity, "你输入的字数超过了限制！", Toast.LENGTH_SHORT).show();
            // setText re-enters this watcher with empty text, so the label then shows 50.
            activity.sayingEdit.setText("");

        } else {
            selectionStart = activity.sayingEdit.getSelectionStart();
            selectionEnd = activity.sayingEdit.getSelectionEnd();
            
            // For example, 38 characters leave 50 - 38 = 12.
            activity.limitText.setText("您还能输入" + (50 - temp.length()) + "个字符");

            if (temp.length() > 50) {
                Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                activity.sayingEdit.setText(s);
                activity.sayingEdit.setSelection(tempSelection);
            }
        }
    }
}
