/*
 * Shows a custom plate keyboard in a popup at the bottom of the screen and builds the plate string
 * one key at a time. Every key, text key or delete goes through onKey or onText into the shared
 * plate field. refresh() then redraws the seven display cells and chooses the layout for the next
 * position: province, letter, or letters and digits. The commit button sends onFinish with the
 * plate and closes the popup.
 */
package com.yx.ren.carnumber.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

/**
 * 类功能描述：车牌号键盘. The first key is a province (or the armed-police prefix "WJ"), the second a
 * letter, the rest letters and digits; after each key the whole plate so far goes to the listener.
 */
public class VehiclePlateKeyboard implements KeyboardView.OnKeyboardActionListener {

    /**
     * Cap on plate characters, counting both letters of WJ. For example, WJ plus six more fills
     * it, as does a province plus seven more.
     */
    private static final int MAX_LENGTH = 8;
    /**
     * There are seven display cells. With a WJ prefix, cell 0 shows "WJ" and the later cells show
     * the plate characters from index 2 onward.
     */
    private static final int[] CELLS = {R.id.keyboard_number_0, R.id.keyboard_number_1, R.id.keyboard_number_2,
            R.id.keyboard_number_3, R.id.keyboard_number_4, R.id.keyboard_number_5, R.id.keyboard_number_6};

    private final OnKeyActionListener listener;
    private final PopupWindow popup;
    private final View contentView;
    private final KeyboardView keyboardView;
    private final Keyboard provinceKeyboard;
    private final Keyboard codeKeyboard;
    private final Keyboard numberKeyboard;
    /**
     * The only editing state; every method reads or replaces it. It starts empty, so the province
     * keyboard shows first.
     */
    private String plate = "";

    public VehiclePlateKeyboard(Context context, OnKeyActionListener listener) {
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.keyboard_vehicle_plate, null);
        keyboardView = (KeyboardView) contentView.findViewById(R.id.keyboard_view);
        provinceKeyboard = new Keyboard(context, R.xml.keyboard_vehicle_province_0);
        codeKeyboard = new Keyboard(context, R.xml.keyboard_vehicle_code);
        numberKeyboard = new Keyboard(context, R.xml.keyboard_vehicle_number);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        contentView.findViewById(R.id.keyboard_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the plate as it stands, whatever its length, even when it is empty.
                VehiclePlateKeyboard.this.listener.onFinish(plate);
                dismiss();
            }
        });
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fills the cells with blanks and selects the province keyboard before the popup is first
        // shown.
        refresh();
    }

    public void show(View anchor) {
        // The anchor must already be attached to a window, and the popup is placed at the bottom
        // of that window.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    private void refresh() {
        boolean wj = plate.startsWith("WJ");
        for (int i = 0; i < CELLS.length; i++) {
            // With WJ, the cells after the first skip one extra index because "WJ" takes two
            // characters. For example, plate "WJA12" gives the cells WJ, A, 1, 2 and then blanks.
            int start = (wj && i > 0) ? i + 1 : i;
            String cell = (wj && i == 0) ? "WJ" : (start < plate.length() ? plate.substring(start, start + 1) : "");
            ((TextView) contentView.findViewById(CELLS[i])).setText(cell);
        }
        // Counts positions, not characters, so WJ counts as one. "WJ" gives 1 and the letter
        // keyboard, the same as a single province; "WJA" gives 2 and the number keyboard.
        int entered = wj ? plate.length() - 1 : plate.length();
        keyboardView.setKeyboard(entered == 0 ? provinceKeyboard : entered == 1 ? codeKeyboard : numberKeyboard);
    }

    private void type(String text) {
        // Input that would go past MAX_LENGTH is dropped without notifying the listener; for
        // example, at 8 characters every key is ignored.
        if (plate.length() + text.length() > MAX_LENGTH) {
            return;
        }
        plate += text;
        refresh();
        // The listener is told only after the cells have been redrawn.
        listener.onProcess(plate);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (plate.length() > 0) {
                // WJ is removed as a unit, so one delete after the bare prefix returns to the
                // province keyboard; otherwise only the last character goes.
                plate = plate.equals("WJ") ? "" : plate.substring(0, plate.length() - 1);
                refresh();
                listener.onProcess(plate);
            }
        } else {
            // Any other code is taken as a character; for example, code 65 appends "A".
            type(String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Text keys are accepted only into an empty plate, which is where a two-letter prefix such
        // as WJ can start; later they are ignored.
        if (plate.length() == 0) {
            type(text.toString());
        }
    }

    /**
     * These remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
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
