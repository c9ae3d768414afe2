/*
 * EditText subclass that keeps the typed code in codeBuilder instead of its own text, drawing up
 * to codeLength digits centered over evenly spaced underlines with a blinking cursor in the next
 * free box. Digits and deletes arrive in onKeyUp through a number-only input connection; paste
 * goes through setCodeText, which keeps only the leading run of digits. onMeasure works out the
 * box gap and the text, line and cursor positions that onDraw and the paste popup use, so they
 * stay zero until the first measure. A CursorHandler repaints every 500 ms while focused to blink
 * the cursor and also shows the soft keyboard; onInputComplete fires whenever the code reaches
 * exactly codeLength digits.
 */
package com.zendevan.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zendevan.R;

import java.lang.ref.WeakReference;

public class VerifyCodeEditView extends EditText {

    /** 验证码个数 */
    private int codeLength = 6;
    /** 每个框的宽度 */
    private float boxWidth = 120;
    /** 每个框之间的间隔 */
    private float boxGap;
    /** 验证码的fontSize */
    private float textSize = 60;
    /** 验证码的文字颜色 */
    private int textColor = Color.BLACK;
    /** 线条的颜色 */
    private int lineColor = Color.BLACK;
    /** 线条的宽度 */
    private float lineWidth = 3;
    /** 光标的颜色 */
    private int cursorColor = Color.GRAY;
    /** 光标闪烁状态，每次绘制时切换 */
    private boolean cursorBlinkOff = false;

    /**
     * Y of the digits' baseline, set in onMeasure so the glyphs sit centered vertically.
     */
    private float textBaseline;

    /**
     * Y of the underlines, half a stroke above the bottom so the whole stroke stays inside the
     * view.
     */
    private float lineY;
    /** 光标的X坐标 */
    private float cursorX;

    /** 光标上下的Y坐标 */
    private float cursorTop, cursorBottom;

    /** 下划线的paint */
    private Paint linePaint = null;

    /**
     * Draws the cursor with the underline stroke width in the cursor color.
     */
    private Paint cursorPaint = null;

    /** 验证码文字的paint */
    private TextPaint textPaint = null;

    /** 绘制文字的偏移量 */
    private Paint.FontMetrics fontMetrics;

    /** 验证码的SB */
    private StringBuilder codeBuilder = new StringBuilder();

    private InputMethodManager inputMethodManager;

    /**
     * Popup size in pixels, used both to create the popup and to center it above the cursor.
     */
    private int pasteWidth;

    private int pasteHeight;

    /**
     * Message 1 drives the blink loop and message 2 shows the soft keyboard.
     */
    CursorHandler handler;

    /**
     * Created lazily on the first long press that finds clipboard text.
     */
    private PopupWindow pastePopup;

    private OnInputListener inputListener;

    public VerifyCodeEditView(Context context) {
        super(context);
        init(context);
    }

    public VerifyCodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerifyCodeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Resource values replace the field defaults. With a null context it returns early, so the
     * handler stays null and the methods that check it do nothing.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        boxWidth = getResources().getDimensionPixelOffset(R.dimen.uc_verify_code_width);
        textSize = getResources().getDimensionPixelOffset(R.dimen.uc_verify_code_textSize);
        textColor = getResources().getColor(R.color.uc_verify_code_textColor);
        lineColor = getResources().getColor(R.color.uc_verify_line_color);
        cursorColor = getResources().getColor(R.color.uc_verify_cursor_color);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.uc_verify_line_width);
        pasteWidth = getResources().getDimensionPixelOffset(R.dimen.uc_verify_paste_width);
        pasteHeight = getResources().getDimensionPixelOffset(R.dimen.uc_verify_paste_height);
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // The metrics are read once, after the text size is set; onMeasure relies on them for
        // height, baseline and cursor span.
        fontMetrics = textPaint.getFontMetrics();
        cursorPaint = new Paint();
        cursorPaint.setStrokeWidth(lineWidth);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setAntiAlias(true);
        handler = new CursorHandler(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The background and the native cursor are removed because onDraw paints its own
        // underlines and cursor.
        setBackground(null);
        setCursorVisible(false);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delay of 0 still posts message 2, so the keyboard request runs after the click
                // has been handled.
                showKeyboardDelayed(0);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence paste = getFirstClipboardText();
                if (TextUtils.isEmpty(paste)) {
                    // Returning false when the clipboard has no text lets the default long-click
                    // handling continue.
                    return false;
                }
                int[] location = new int[2];
                getLocationInWindow(location);
                if (pastePopup == null) {
                    createPastePopup();
                }
                if (!pastePopup.isShowing()) {
                    // Places the popup centered on cursorX and just above cursorTop in window
                    // coordinates. Example: view at window x 100, cursorX 180, pasteWidth 120
                    // gives x = 100 + (180 − 60) = 220. cursorX holds the position from the last
                    // frame that drew the cursor.
                    pastePopup.showAtLocation(VerifyCodeEditView.this, Gravity.NO_GRAVITY,
                            location[0] + (int) (cursorX - pasteWidth / 2),
                            location[1] + (int) (cursorTop - pasteHeight));
                }
                return true;
            }
        });
        // The keyboard is also requested 500 ms after construction, without any click.
        showKeyboardDelayed(500);
    }

    /**
     * Static and holding the view through a WeakReference, so pending messages do not keep a
     * removed view alive.
     */
    private static class CursorHandler extends Handler {

        WeakReference<VerifyCodeEditView> viewRef;

        CursorHandler(VerifyCodeEditView editView) {
            this.viewRef = new WeakReference<>(editView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (viewRef != null) {
                        VerifyCodeEditView editView = viewRef.get();
                        if (editView != null) {
                            editView.invalidate();
                            // Message 1 reschedules itself only while the view still exists, which
                            // gives the 500 ms blink loop; stopCursorBlink removes the pending
                            // message.
                            sendEmptyMessageDelayed(1, 500);
                        }
                    }
                    break;
                case 2:
                    if (viewRef != null) {
                        VerifyCodeEditView editView = viewRef.get();
                        if (editView != null && editView.inputMethodManager != null) {
                            editView.inputMethodManager.showSoftInput(editView, 0);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (outAttrs != null) {
            // Number input makes keyboards offer digits. The BaseInputConnection is not a full
            // editor, so input reaches the view as key events that onKeyUp reads, not as EditText
            // text.
            outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        }
        return new BaseInputConnection(this, false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Adding FLAG_KEEP_TOUCH_MODE keeps soft-keyboard key events from taking the view
                // out of touch mode.
                return super.sendKeyEvent(KeyEvent.changeFlags(event, event.getFlags() | KeyEvent.FLAG_KEEP_TOUCH_MODE));
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Underlines are drawn first so the cursor and digits paint over them.
        drawUnderlines(canvas);
        drawCursorAndText(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Gaining focus starts the blink loop and losing it removes the pending blink message.
            startCursorBlink();
        } else {
            stopCursorBlink();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Delete removes the last digit; with an empty code it does nothing here and the event
        // still goes to super.
        if (keyCode == KeyEvent.KEYCODE_DEL && codeBuilder.length() > 0) {
            codeBuilder.deleteCharAt(codeBuilder.length() - 1);
            invalidate();
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            int number = keyCode - KeyEvent.KEYCODE_0;
            if (codeBuilder.length() < codeLength) {
                codeBuilder.append(number);
                invalidate();
                if (inputListener != null && codeBuilder.length() == codeLength) {
                    inputListener.onInputComplete(codeBuilder);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        // Width asks only for the minimum, so the measure spec decides it; height asks for the
        // font's full line height, bottom minus top.
        int height = fontMetrics == null ? 0 : (int) (fontMetrics.bottom - fontMetrics.top);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (codeLength > 1) {
            // Spreads the leftover width over codeLength − 1 gaps: width 720, no padding, boxWidth
            // 100 and 6 boxes leave 120, so each gap is 24. A codeLength of 1 leaves boxGap
            // unchanged.
            float gap = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - boxWidth * codeLength;
            boxGap = gap / (codeLength - 1);
        }
        lineY = getMeasuredHeight() - lineWidth / 2;
        // Ascent is negative, so subtracting half of it moves the baseline down to center the
        // digits: height 100 and ascent −40 give a baseline of 70.
        textBaseline = (getMeasuredHeight() / 2f) - (fontMetrics == null ? 0 : fontMetrics.ascent / 2);
        // The cursor runs from ascent to descent around the baseline: baseline 70, ascent −40 and
        // descent 10 give 30 to 80.
        cursorTop = textBaseline + (fontMetrics == null ? 0 : fontMetrics.ascent);
        cursorBottom = textBaseline + (fontMetrics == null ? 0 : fontMetrics.descent);
    }

    /**
     * Returns "" when there is no clipboard service, no primary clip or no item; an item holding
     * non-text content gives a null text, which callers' TextUtils.isEmpty checks also treat as
     * empty.
     */
    private CharSequence getFirstClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    return item.getText();
                }
            }
        }
        return "";
    }

    private void drawUnderlines(Canvas canvas) {
        for (int index = 0; index < codeLength; index++) {
            // Box i starts at the left padding plus i × (boxWidth + boxGap); with 100 and 24, box
            // 2 starts at 248.
            float startX = getPaddingLeft() + (boxWidth + boxGap) * index;
            canvas.drawLine(startX, lineY, startX + boxWidth, lineY, linePaint);
        }
    }

    private void drawCursorAndText(Canvas canvas) {
        int length = codeBuilder == null ? 0 : codeBuilder.length();
        // The blink state flips on every draw, not only on timer ticks, so any other invalidate,
        // such as a typed digit, also toggles the cursor.
        cursorBlinkOff = !cursorBlinkOff;
        boolean show = cursorBlinkOff && isFocused();
        // The cursor sits at the center of the first empty box and is not drawn once every box is
        // filled.
        if (length < codeLength && show) {
            cursorX = getPaddingLeft() + (boxWidth + boxGap) * length + boxWidth / 2;
            canvas.drawLine(cursorX, cursorTop, cursorX, cursorBottom, cursorPaint);
        }
        if (TextUtils.isEmpty(codeBuilder)) {
            return;
        }
        for (int index = 0; index < length; index++) {
            float startX = getPaddingLeft() + (boxWidth + boxGap) * index + boxWidth / 2;
            // One character per box, centered on the box because textPaint uses CENTER alignment.
            canvas.drawText(codeBuilder, index, index + 1, startX, textBaseline, textPaint);
        }
    }

    /**
     * Replaces the whole code with the leading digits of text: "12a34" keeps "12", and a leading
     * non-digit keeps nothing. The listener fires only when the count kept equals codeLength.
     */
    public void setCodeText(CharSequence text) {
        codeBuilder.delete(0, codeBuilder.length());
        if (!TextUtils.isEmpty(text)) {
            for (int index = 0; index < text.length(); index++) {
                char next = text.charAt(index);
                if (Character.isDigit(next)) {
                    codeBuilder.append(next);
                    continue;
                }
                break;
            }
        }
        invalidate();
        if (inputListener != null && codeBuilder.length() == codeLength) {
            inputListener.onInputComplete(codeBuilder);
        }
    }

    /**
     * Returns the live builder, so later edits change what the caller holds.
     */
    public CharSequence getCodeText() {
        return codeBuilder;
    }

    /**
     * Clearing does not notify the listener.
     */
    public void clearCode() {
        codeBuilder.delete(0, codeBuilder.length());
        invalidate();
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    private void startCursorBlink() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private void stopCursorBlink() {
        if (handler != null) {
            handler.removeMessages(1);
            // Leaving the flag true means the next draw flips it to false, so the cursor starts
            // hidden.
            cursorBlinkOff = true;
        }
    }

    private void showKeyboardDelayed(long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, delayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the popup from outliving the view's window.
        if (pastePopup != null && pastePopup.isShowing()) {
            pastePopup.dismiss();
        }
    }

    private void createPastePopup() {
        View pasteMenu = LayoutInflater.from(getContext()).inflate(R.layout.uc_paste_menu_layout, null);
        // Tapping the popup pastes the clipboard's first item through setCodeText and then closes
        // the popup.
        pasteMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = getFirstClipboardText();
                if (!TextUtils.isEmpty(text)) {
                    setCodeText(text);
                }
                if (pastePopup != null && pastePopup.isShowing()) {
                    pastePopup.dismiss();
                }
            }
        });
        pastePopup = new PopupWindow(pasteMenu, pasteWidth, pasteHeight);
        pastePopup.setOutsideTouchable(true);
    }

    public interface OnInputListener {

        /**
         * Receives the live codeBuilder, not a copy of its text.
         */
        void onInputComplete(CharSequence input);

    }

}
