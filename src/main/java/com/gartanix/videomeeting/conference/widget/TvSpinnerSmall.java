/*
 * A focusable TV-style selector. It shows the current item of a list and lets the user step
 * through it with D-pad left/right or the arrow images, or pick an item from a dialog opened by
 * Enter or a click on the widget. setList stores the list and an initial index. selectedNext,
 * selectedLast and setSelectedPosition each move selectedPosition, refresh the name text and
 * notify the OnItemSelectedListener. The dialog lists the items through ItemPresenter, and a click
 * on a row dismisses the dialog and maps the row's tag back to its index.
 */
package com.gartanix.videomeeting.conference.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.SpinnerDialogLayoutBinding;
import com.gartanix.videomeeting.databinding.SpinnerItemLayoutBinding;
import com.gartanix.videomeeting.databinding.SpinnerLayoutSmallBinding;

import java.util.List;

public class TvSpinnerSmall extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener {

    private SpinnerLayoutSmallBinding binding;
    private final MyFocusHighlightHelper highlightHelper = new MyFocusHighlightHelper(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Stays null until setList receives a non-null list; key and click handling either falls
     * through to default behaviour or returns early while it is null.
     */
    private List<Object> list = null;
    /**
     * -1 means nothing is selected yet. With an empty list the clamping in setList and
     * setSelectedPosition yields size - 1, which is also -1.
     */
    private int selectedPosition = -1;
    private Dialog itemDialog;
    private SpinnerDialogLayoutBinding dialogLayoutBinding;

    public TvSpinnerSmall(Context context) {
        this(context, null);
    }

    public TvSpinnerSmall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvSpinnerSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The widget is clickable and focusable so that it takes D-pad focus and its own clicks
        // reach onClick with v == this.
        setClickable(true);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without a parent and then added as a child, so binding exists
        // only after XML inflation; setTitle, setEnabled and setSelectedText check for null until
        // then.
        SpinnerLayoutSmallBinding binding = SpinnerLayoutSmallBinding.inflate(LayoutInflater.from(getContext()));
        this.binding = binding;
        addView(binding.getRoot());
        // The arrow images share this listener, and onClick tells them apart by view id.
        this.binding.imgLeft.setOnClickListener(this);
        this.binding.imgRight.setOnClickListener(this);
    }

    public void setTitle(String title) {
        if (binding != null) {
            binding.title.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (binding != null) {
            binding.title.setText(resId);
        }
    }

    private View getContentView() {
        // A fresh binding is built on each call and kept in the field so the dialog's
        // OnShowListener can focus the new list.
        dialogLayoutBinding = SpinnerDialogLayoutBinding.inflate(LayoutInflater.from(getContext()));
        dialogLayoutBinding.title.setText(binding.title.getText());
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ItemPresenter(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDialog != null) {
                    itemDialog.dismiss();
                }
                // Each row carries its item as its tag. indexOf returns the first equal element,
                // so with duplicate items the earliest index wins.
                Object object = v.getTag();
                if (list != null) {
                    int index = list.indexOf(object);
                    if (index != -1) {
                        setSelectedPosition(index);
                    }
                }

            }
        }));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        dialogLayoutBinding.itemList.setAdapter(itemBridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        // Items are added in list order, so adapter positions match list indices; the
        // OnShowListener relies on this when it selects selectedPosition.
        adapter.addAll(0, list);
        return dialogLayoutBinding.getRoot();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a list the key goes to default handling, so focus navigation still works.
        if (list == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Left and right wrap around. For example, with 3 items, RIGHT at index 2 moves to 0.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            selectedNext();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            selectedLast();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (binding != null) {
            binding.imgLeft.setEnabled(enabled);
            binding.imgRight.setEnabled(enabled);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        highlightHelper.onItemFocused(v, hasFocus);
    }

    @Override
    public void onClick(View v) {
        if (list == null) {
            return;
        }
        // View ids distinguish the two arrows. Any other view opens the dialog only when it is
        // this widget itself.
        if (v.getId() == R.id.img_right) {
            selectedNext();
        } else if (v.getId() == R.id.img_left) {
            selectedLast();
        } else if (v == this) {
            showDialog();
        }
    }

    private void selectedNext() {
        if (list.isEmpty()) {
            return;
        }
        // From the initial -1 the first step lands on index 0.
        selectedPosition++;
        if (selectedPosition > list.size() - 1) {
            selectedPosition = 0;
        }
        setSelectedText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selectedPosition, list.get(selectedPosition));
        }
    }

    private void selectedLast() {
        if (list.isEmpty()) {
            return;
        }
        // The position wraps from 0 to the last index, so size 4 gives 3. From the initial -1 it
        // goes to -2 and also ends on the last index.
        selectedPosition--;
        if (selectedPosition < 0) {
            selectedPosition = list.size() - 1;
        }
        setSelectedText();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selectedPosition, list.get(selectedPosition));
        }
    }

    private void setSelectedText() {
        if (binding != null) {
            if (list != null) {
                // An empty list clears the text, which also avoids reading index -1.
                binding.name.setText(list.isEmpty() ? "" : list.get(selectedPosition).toString());
            }
        }
    }

    /**
     * A Leanback presenter that shows each item's toString in a row, stores the item as the row's
     * tag and attaches the shared click listener.
     */
    static class ItemPresenter extends Presenter {

        private final View.OnClickListener onClickListener;

        public ItemPresenter(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ItemViewHolder(SpinnerItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.itemBinding.name.setText(item.toString());
            viewHolder.view.setTag(item);
            viewHolder.view.setOnClickListener(onClickListener);
        }

        /**
         * Nothing is released on unbind; the tag and listener are overwritten at the next bind.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }

        static class ItemViewHolder extends ViewHolder {

            SpinnerItemLayoutBinding itemBinding;

            public ItemViewHolder(SpinnerItemLayoutBinding binding) {
                super(binding.getRoot());
                itemBinding = binding;
            }
        }
    }

    /**
     * A null list is ignored and the previous list stays in place. The index is clamped: with 5
     * items, 7 becomes 4 and -2 becomes 0. The listener fires only for a non-empty list.
     */
    public void setList(List<Object> list, int index) {
        if (list == null) {
            return;
        }
        this.list = list;
        if (index < 0) {
            index = 0;
        }
        if (index > list.size() - 1) {
            index = list.size() - 1;
        }
        selectedPosition = index;
        setSelectedText();
        if (itemSelectedListener != null && !list.isEmpty()) {
            itemSelectedListener.onItemSelected(selectedPosition, list.get(selectedPosition));
        }
    }

    private void showDialog() {
        // A new Dialog with newly inflated content is created on every call. itemDialog holds the
        // latest one so a row click can dismiss it.
        itemDialog = new Dialog(getContext());
        itemDialog.setContentView(getContentView());
        itemDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A transparent decor background leaves only the inflated layout visible.
                itemDialog.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
                if (dialogLayoutBinding != null) {
                    // Once the window is shown, focus moves into the list and the row of the
                    // current selection is selected.
                    dialogLayoutBinding.itemList.requestFocus();
                    dialogLayoutBinding.itemList.setSelectedPosition(selectedPosition);
                }
            }
        });
        itemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        itemDialog.show();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object object);
    }

    /**
     * Clamps the position like setList but also works without a list. It is called from the
     * dialog's row click, and it skips the listener when the list is missing or empty.
     */
    public void setSelectedPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        if (list != null && position > list.size() - 1) {
            position = list.size() - 1;
        }
        selectedPosition = position;
        setSelectedText();
        if (itemSelectedListener != null && list != null && !list.isEmpty()) {
            itemSelectedListener.onItemSelected(position, list.get(position));
        }
    }

    public Object getSelectedObject() {
        // Returns null when there is no list or the list is empty, which covers the -1 position in
        // those cases.
        return list != null && !list.isEmpty() ? list.get(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
