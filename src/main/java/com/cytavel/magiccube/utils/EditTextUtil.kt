/*
 * Helps manage EditText focus, the soft keyboard and cursor styling. The focus helpers defer work
 * with View.postDelayed or View.post, then run the focus change and keyboard call inside
 * threadJob, so focus changes before the keyboard is shown or hidden. The cursor-colour and
 * selection helpers use public APIs where available and otherwise set fields of TextView and its
 * internal Editor via reflection, printing and swallowing any failure.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

internal object EditTextUtil {
    fun requestFocusWithDelay(view: View) {
        // Waits 500 ms so the view is attached and laid out before it asks for focus and the
        // keyboard.
        view.postDelayed({ focusAndShowKeyboard(view) }, 500)
    }

    fun clearFocusWithDelay(view: View) {
        view.post { clearFocusAndHideKeyboard(view) }
    }

    private fun focusAndShowKeyboard(view: View) {
        threadJob {
            view.requestFocus()
            showSoftKeyboard(view)
        }
    }

    private fun clearFocusAndHideKeyboard(view: View) {
        threadJob {
            // Giving the parent focus first leaves focus somewhere other than this view, so
            // clearFocus does not simply hand it back to the same field.
            makeParentFocusable(view)
            view.clearFocus()
            hideSoftKeyboard(view)
        }
    }

    private fun makeParentFocusable(view: View) {
        if (view.parent is ViewGroup) {
            val parent = (view.parent as ViewGroup)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O this stops the parent, now focusable, from drawing a focus
                // highlight.
                parent.setDefaultFocusHighlightEnabled(false)
            }
            parent.isFocusable = true
            parent.isFocusableInTouchMode = true
            parent.requestFocus()
        }
    }

    fun showSoftKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_FORCED asks for the keyboard even when the focus change did not come from the user;
        // a missing service is silently skipped.
        imm?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideSoftKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Uses the view's window token, so the call has an effect only while the view is attached
        // to a window.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setCursorColor(editText: EditText, color: Int) {
        // On Android Q and later the public cursor drawable is tinted; mutate keeps the tint from
        // reaching other fields that share the same drawable.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val filter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                editText.textCursorDrawable?.mutate()?.colorFilter = filter
            } else {
                val f = TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
                    isAccessible = true
                }
                val drawableResId = f.getInt(editText)
                // A zero resource id means no cursor drawable resource is set; this returns from
                // setCursorColor itself without changing anything.
                if (drawableResId == 0) {
                    return
                }
                val drawable = ContextCompat.getDrawable(editText.context, drawableResId)
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                val editor = TextView::class.java.getDeclaredField("mEditor").apply {
                    isAccessible = true
                }.get(editText)
                val editorClass: Class<*> = editor.javaClass
                // From Android P the Editor holds a single cursor drawable; earlier versions hold
                // a two-element array, so the same tinted drawable fills both slots.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val f2 = editorClass.getDeclaredField("mDrawableForCursor").apply {
                        isAccessible = true
                    }
                    f2.set(editor, drawable)
                } else {
                    val drawables = arrayOf(drawable, drawable)
                    val f2 = editorClass.getDeclaredField("mCursorDrawable").apply {
                        isAccessible = true
                    }
                    f2.set(editor, drawables)
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Sets the Editor's insertion and selection controller flags by reflection, turning the cursor
     * handles and text-selection handles on or off together; any reflection failure is printed and
     * the call does nothing further.
     */
    fun setInsertionAndSelectionEnabled(editText: EditText, enabled: Boolean) {
        try {
            val editorField = TextView::class.java.getDeclaredField("mEditor").apply {
                isAccessible = true
            }
            val editor: Any = editorField.get(editText)
            val editorClass = Class.forName("android.widget.Editor")
            val mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled").apply {
                isAccessible = true
            }
            mInsertionControllerEnabledField.set(editor, enabled)

            val mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled").apply {
                isAccessible = true
            }
            mSelectionControllerEnabledField.set(editor, enabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
