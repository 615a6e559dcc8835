/*
 * Offers a preference whose choices appear as radio-button cells in a grid inside a dialog, where
 * tapping a cell stores the matching value and closes the dialog. Labels and stored values come as
 * two equally long arrays read from styled attributes, paired by index. The chosen value lives in
 * the preference's persisted string, or the default attribute when nothing is stored. Each time
 * the dialog is built, a fresh adapter reads that value once to mark the current cell. When the
 * preference is not persistent, the value travels through the saved instance state instead.
 */
package com.pelvivia.oneplusscreen.custom;

import kotlin.collections.ArraysKt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;

import com.pelvivia.oneplusscreen.AppRes;

import java.util.Objects;

public class GridPreference extends DialogPreference implements AdapterView.OnItemClickListener {

    /**
     * Shown labels; index i labels entryValues[i], a pairing the constructor enforces by rejecting
     * arrays of different length.
     */
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    /**
     * May be null when the attribute is absent, and then getValue returns null until a value is
     * stored.
     */
    private final String defaultValue;

    public GridPreference(Context context) throws Throwable {
        this(context, null);
    }

    public GridPreference(Context context, AttributeSet attrs) throws Throwable {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public GridPreference(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        this(context, attrs, defStyleAttr, 0);
    }

    public GridPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) throws Throwable {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.obtainStyledAttributes(attrs, AppRes.styleable.gridPreference, defStyleAttr, defStyleRes);
        // entries
        entries = a.getTextArray(1);
        // entryValues
        entryValues = a.getTextArray(2);
        // defaultValue
        defaultValue = a.getString(0);
        a.recycle();
        // Later lookups index both arrays with the same position, so missing or mismatched arrays
        // stop construction here.
        if (entries == null || entryValues == null) {
            throw new IllegalArgumentException("entries == null || entryValues == null");
        } else if (entries.length != entryValues.length) {
            throw new IllegalArgumentException("entries.size != entryValues.size");
        }
    }

    private int dp2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5);
    }

    protected final GridView createGridView(Context context) {
        GridView gridView = new GridView(context);
        gridView.setPadding(0, dp2px(10), 0, 0);
        gridView.setNumColumns(GridView.AUTO_FIT);
        return gridView;
    }

    /**
     * Returns null when there are no entries or the stored value matches no entry value.
     */
    public final CharSequence getCurrentEntry() {
        if (entries.length == 0)
            return null;
        // The stored value is mapped back to its label through its index in entryValues.
        int i = indexOfValue(getValue());
        return i < 0 ? null : entries[i];
    }

    public final void setValueAt(int index) {
        // The index is a grid position; a value outside the entries range throws from the array
        // access.
        setValue(entryValues[index].toString());
    }

    public final void setValue(String newValue) {
        // TextUtils.equals counts two nulls as equal, so an unchanged value neither writes storage
        // nor triggers a refresh.
        if (!TextUtils.equals(getValue(), newValue)) {
            persistString(newValue);
            notifyChanged();
        }
    }

    public final int indexOfValue(String value) {
        // A linear scan returns the first match, so with duplicate values the earliest index wins;
        // a null value gives -1.
        if (value != null)
            for (int i : ArraysKt.getIndices(entryValues)) {
                if (Objects.equals(entryValues[i], value))
                    return i;
            }
        return -1;
    }

    public final String getValue() {
        return getPersistedString(defaultValue);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches an entry index because the adapter lists entries in array order.
        setValueAt(position);
        getDialog().dismiss();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        GridView gridView = createGridView(builder.getContext());
        builder.setView(gridView);
        builder.setNegativeButton("取消", null);
        // A null label clears the positive button, so a choice is made only by tapping a cell.
        builder.setPositiveButton(null, null);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new OptionAdapter());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state of exactly this SavedState class is unwrapped; any other state goes to the
        // base class untouched.
        if (state == null || !Objects.equals(state.getClass(), SavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            if (ss.getValue() != null)
                setValue(ss.getValue());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent value can be read back from storage, so only a non-persistent one needs
        // carrying in the saved state.
        if (isPersistent()) {
            return superState;
        } else {
            SavedState ss = new SavedState(superState);
            ss.setValue(getValue());
            return ss;
        }
    }

    private static final class SavedState extends BaseSavedState {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The value is written after the base state, the same order the parcel constructor
            // reads it back.
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public final class OptionAdapter extends BaseAdapter {

        /**
         * Index of the value stored when the adapter was made, or -1 so that no button is checked;
         * it does not follow later changes.
         */
        private final int select;

        public OptionAdapter() {
            select = indexOfValue(getPersistedString(defaultValue));
        }

        public CharSequence getEntry(int position) {
            return entries[position];
        }

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            final RadioButton radioButton = new RadioButton(parent.getContext());
            // With the button neither focusable nor clickable, taps fall through to the grid,
            // which raises onItemClick.
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            radioButton.setTextColor(0xFF000000);
            radioButton.setTextSize(17f);
            radioButton.setPadding(dp2px(15), 0, 0, 0);
            radioButton.setText(entries[position]);
            final FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            int margin = dp2px(10);
            layoutParams.setMargins(dp2px(20), margin, 0, margin);
            frameLayout.addView(radioButton, layoutParams);
            radioButton.setChecked(position == select);
            return frameLayout;
        }
    }

}
