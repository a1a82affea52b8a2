/*
 * A focusable TV selector that shows one item of a list and cycles through the items with the left
 * and right arrows or D-pad keys. It opens a dialog listing all items when clicked or on Enter.
 * selectedPosition is the shared state: the arrows, setList, setSelectedPosition and a pick in the
 * dialog all update it, refresh the shown name and notify the listener. The arrows wrap around and
 * the setters clamp. Nothing responds until setList supplies a non-empty list, and the child views
 * exist only after XML inflation calls onFinishInflate.
 */
package com.gartanix.videomeeting.conference.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.SpinnerDialogLayoutBinding;
import com.gartanix.videomeeting.databinding.SpinnerItemLayoutBinding;
import com.gartanix.videomeeting.databinding.SpinnerLayoutBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.List;

/**
 * T is the item type, and each item's toString is the text shown both in the field and in the
 * dialog.
 */
public class TvSpinner<T> extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "TvSpinner";

    private final MyFocusHighlightHelper highlightHelper = new MyFocusHighlightHelper(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
    private SpinnerLayoutBinding binding;
    /**
     * Stays null until setList receives a non-empty list, and clicks and keys are ignored until
     * then.
     */
    private List<T> list = null;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Index into list. The arrows keep it in range by wrapping and the setters by clamping.
     */
    private int selectedPosition = 0;
    /**
     * Replaced on each showDialog and held so that a pick in the list can dismiss it.
     */
    private Dialog itemDialog;
    private SpinnerDialogLayoutBinding dialogLayoutBinding;

    public TvSpinner(@NonNull Context context) {
        this(context, null);
    }

    public TvSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvSpinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable and focusable so the frame itself receives D-pad focus, key events and clicks,
        // with this class serving as both listeners.
        setClickable(true);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Builds a fresh dialog body each time the dialog opens, copying the current title and loading
     * every list item into a leanback list. A click on an item dismisses the dialog and finds the
     * item's position by calling indexOf on the tag, so among equal items the first match wins.
     */
    private View getContentView() {
        dialogLayoutBinding = SpinnerDialogLayoutBinding.inflate(LayoutInflater.from(getContext()));
        dialogLayoutBinding.title.setText(binding.title.getText());
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ItemPresenter(v -> {
            if (itemDialog != null) {
                itemDialog.dismiss();
            }
            if (list != null) {
                int position = list.indexOf(v.getTag());
                if (position != -1) {
                    setSelectedPosition(position);
                }
            }
        }));
        final ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(adapter);
        dialogLayoutBinding.itemList.setAdapter(bridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        adapter.addAll(0, list);
        return dialogLayoutBinding.getRoot();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Moves back one with wraparound: with 3 items, position 0 becomes 2. Then the name and the
     * listener are updated.
     */
    private void selectedLast() {
        if (selectedPosition - 1 < 0) {
            selectedPosition = list.size() - 1;
        } else {
            selectedPosition--;
        }
        setSelectedText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selectedPosition, list.get(selectedPosition));
        }
    }

    /**
     * Moves forward one with wraparound: with 3 items, position 2 becomes 0.
     */
    private void selectedNext() {
        if (selectedPosition + 1 > list.size() - 1) {
            selectedPosition = 0;
        } else {
            selectedPosition++;
        }
        setSelectedText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selectedPosition, list.get(selectedPosition));
        }
    }

    @Override
    public void onClick(View v) {
        if (list == null) {
            return;
        }
        // The arrow images report here by id, and a click on the frame itself opens the item
        // dialog.
        if (v.getId() == R.id.img_right) {
            selectedNext();
        } else if (v.getId() == R.id.img_left) {
            selectedLast();
        } else if (v == this) {
            showDialog();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = SpinnerLayoutBinding.inflate(LayoutInflater.from(getContext()));
        addView(binding.getRoot());
        binding.imgLeft.setOnClickListener(this);
        binding.imgRight.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(@NonNull View v, boolean hasFocus) {
        highlightHelper.onItemFocused(v, hasFocus);
    }

    /**
     * Right and left cycle the item and Enter opens the dialog, each consuming the key. Other
     * keys, and every key before a list is set, go to the default handling, which for this
     * clickable view can end in onClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (list == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            selectedNext();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            selectedLast();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The arrow images are disabled together with the frame, so their clicks stop as well.
        super.setEnabled(enabled);
        if (binding != null) {
            binding.imgLeft.setEnabled(enabled);
            binding.imgRight.setEnabled(enabled);
        }
    }

    /**
     * Logs every call and then shows the current item's text, relying on selectedPosition being in
     * range.
     */
    private void setSelectedText() {
        MLog.e(TAG, "binding=" + binding + ",list=" + list);
        if (binding != null && list != null) {
            binding.name.setText(list.get(selectedPosition).toString());
        }
    }

    /**
     * A null or empty list is ignored and the previous one is kept. The position is clamped into range,
     * e.g. with 3 items 5 becomes 2 and -1 becomes 0. The listener fires even if nothing changed.
     */
    public void setList(List<T> list, int selectedPosition) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list is stored as given, so later changes made by the caller show up here.
        this.list = list;
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        this.selectedPosition = selectedPosition > list.size() - 1 ? list.size() - 1 : selectedPosition;
        setSelectedText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this.selectedPosition, list.get(this.selectedPosition));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T selected);
    }

    /**
     * Negative values become 0. The upper bound applies only once a list exists, so without one 7
     * is kept as is and no listener fires. With 4 items, 9 becomes 3. The listener fires even if
     * the position did not change, and a pick in the dialog comes through here.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        this.selectedPosition = (list != null && selectedPosition > list.size() - 1) ? list.size() - 1 : selectedPosition;
        setSelectedText();
        if (itemSelectedListener != null && list != null) {
            itemSelectedListener.onItemSelected(this.selectedPosition, list.get(this.selectedPosition));
        }
    }

    public void setTitle(int title) {
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    public void setTitle(String title) {
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    /**
     * A new Dialog and new content are built on every call, and the old reference is simply
     * replaced.
     */
    private void showDialog() {
        itemDialog = new Dialog(getContext());
        itemDialog.setContentView(getContentView());

        // Once the dialog is shown, the window background is cleared and focus moves into the list
        // at the current item, so the dialog opens on what is selected.
        itemDialog.setOnShowListener(dialog -> {
            itemDialog.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
            if (dialogLayoutBinding != null) {
                dialogLayoutBinding.itemList.requestFocus();
                dialogLayoutBinding.itemList.setSelectedPosition(selectedPosition);
            }
        });
        itemDialog.setOnDismissListener(dialog -> {

        });
        itemDialog.show();
    }

    /**
     * Keeps the item binding so the presenter can set the name without looking the view up.
     */
    static class ItemViewHolder extends Presenter.ViewHolder {
        SpinnerItemLayoutBinding itemBinding;

        public ItemViewHolder(SpinnerItemLayoutBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }
    }

    /**
     * Binds each item as its toString text and stores the item itself as the view tag, which the
     * shared click listener reads back.
     */
    static class ItemPresenter extends Presenter {
        private final OnClickListener onClickListener;

        public ItemPresenter(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ItemViewHolder(SpinnerItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.itemBinding.name.setText(item.toString());
            itemViewHolder.view.setTag(item);
            itemViewHolder.view.setOnClickListener(onClickListener);
        }

        /**
         * Nothing to release, since the tag and the listener are overwritten on the next bind.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
