/*
 * Formats a number as it is typed by putting a space at two fixed positions, using the phone or
 * the card layout picked by a styled attribute. init builds one SplitNumberEditTextWatcher with
 * the chosen positions and registers it as the text listener. The watcher also installs the view's
 * key listener, which flags a delete key press so that the next text change can drop a separator
 * along with the digit. Each text change rebuilds the string with spaces only at the split
 * positions, then writes it back with a recomputed cursor. getSplitText returns the content with
 * all whitespace removed.
 */
package com.cytavel.userbundle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hellobikeatlas.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitNumberEditText extends AppCompatEditText {

    /**
     * Split positions are lengths of the formatted string: when the string reaches one, a space
     * goes in just before its last character. The phone positions 4 and 9 give groups of 3, 4 and
     * the rest, e.g. "123 4567 8901".
     */
    private static final int EDIT_NUMBER_PHONE_FIRST_SPLIT_POSITION = 4;
    private static final int EDIT_NUMBER_PHONE_SECOND_SPLIT_POSITION = 9;
    /**
     * The card positions 7 and 16 give groups of 6, 8 and the rest, e.g. "123456 78901234 5".
     */
    private static final int EDIT_NUMBER_CARD_FIRST_SPLIT_POSITION = 7;
    private static final int EDIT_NUMBER_CARD_SECOND_SPLIT_POSITION = 16;
    private static final int EDIT_NUMBER_TYPE_CARD = 0;
    private static final int EDIT_NUMBER_TYPE_PHONE = 1;

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitNumberEditText);
        // A missing attribute, or any value other than EDIT_NUMBER_TYPE_PHONE, falls back to the
        // card positions.
        int type = typedArray.getInt(0, EDIT_NUMBER_TYPE_CARD);
        typedArray.recycle();
        int firstSplitPosition;
        int secondSplitPosition;
        if (type == EDIT_NUMBER_TYPE_PHONE) {
            firstSplitPosition = EDIT_NUMBER_PHONE_FIRST_SPLIT_POSITION;
            secondSplitPosition = EDIT_NUMBER_PHONE_SECOND_SPLIT_POSITION;
        } else {
            firstSplitPosition = EDIT_NUMBER_CARD_FIRST_SPLIT_POSITION;
            secondSplitPosition = EDIT_NUMBER_CARD_SECOND_SPLIT_POSITION;
        }
        // The watcher takes over the view's key listener here, so a later setOnKeyListener call on
        // this view would replace it and stop delete detection.
        watcher = new SplitNumberEditTextWatcher(this, firstSplitPosition, secondSplitPosition);
        this.addTextChangedListener(watcher);
    }

    private SplitNumberEditTextWatcher watcher;

    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes every run of whitespace; the tab, carriage return and newline alternatives
            // are already matched by \s.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Returns the number without its separators, or "" for null or empty text.
     */
    public String getSplitText() {
        return TextUtils.isEmpty(getText()) ? "" : replaceBlank(getText().toString());
    }

    /**
     * Has an effect only once init has created the watcher, which every constructor does.
     */
    public void setOnSplitEditKeyListener(OnSplitEditKeyListener onSplitEditKeyListener) {
        if (watcher != null) {
            watcher.setOnKeyListener(onSplitEditKeyListener);
        }
    }

    public SplitNumberEditText(Context context) {
        this(context, null);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SplitNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public static class SplitNumberEditTextWatcher implements TextWatcher {

        private boolean mDelete;
        private final int firstSplitPosition;
        private final int secondSplitPosition;
        private final SplitNumberEditText editText;

        private OnSplitEditKeyListener onSplitEditKeyListener;

        public SplitNumberEditTextWatcher(SplitNumberEditText editText, int firstSplitPosition, int secondSplitPosition) {
            this.editText = editText;
            this.firstSplitPosition = firstSplitPosition;
            this.secondSplitPosition = secondSplitPosition;
            // Sets mDelete first, then returns false so the key still gets its normal handling,
            // including the deletion itself.
            this.editText.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DEL) {
                    mDelete = true;
                }
                if (onSplitEditKeyListener != null) {
                    onSplitEditKeyListener.onSplitEditKey(v, keyCode, event);
                }
                return false;
            });
        }

        private void setOnKeyListener(OnSplitEditKeyListener listener) {
            onSplitEditKeyListener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0) {
                return;
            }
            try {
                // After a delete key at a split position, the character before it is removed too.
                // E.g. deleting the 4 from phone text "123 4" gives start 4, so the space at index
                // 3 also goes, leaving "123".
                if (mDelete) {
                    if ((start == firstSplitPosition || start == secondSplitPosition) && !TextUtils.isEmpty(editText.getText())) {
                        editText.getText().delete(start - 1, start);
                    }
                    mDelete = false;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Stray spaces are dropped (left out of sb, s itself is not edited), and a space
                    // goes in wherever the length reaches a split position.
                    if ((i == firstSplitPosition - 1 || i == secondSplitPosition - 1) || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == firstSplitPosition || sb.length() == secondSplitPosition) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                // Writes back only when the rebuilt text differs. setText fires this watcher
                // again, and that second pass finds the text already formatted, which ends the
                // recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Puts the cursor after the changed character: one further right when a space
                    // was inserted at start, one left on a deletion. E.g. typing "4" after phone
                    // "123" gives start 3 and sb "123 4"; sb.charAt(3) is a space and before is 0,
                    // so index is 5, after the 4.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // With a non-space at start and one character replaced or removed, the
                        // cursor stays at start.
                        if (before == 1) {
                            index--;
                        }
                    }
                    editText.setText(sb.toString());
                    editText.setSelection(index);
                }
            } catch (Exception e) {
                // An exception while reformatting is reported as a custom event with its message
                // rather than being thrown to the input framework.
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", e.getMessage());
                UbtUtil.addPlatformCustomEvent("user_split_number_edit_failed", map);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    public interface OnSplitEditKeyListener {
        void onSplitEditKey(View v, int keyCode, KeyEvent event);
    }

}
