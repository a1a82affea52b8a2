/*
 * A titled text input for TV layouts that inflates its own title and edit field once the view has
 * been inflated from XML. It forwards text, hint, input type, enabled state and focus order to
 * that inner field. When the inner field gains focus, the whole widget zooms and the cursor moves
 * to the end of the text. Until inflation finishes, each setter does nothing and the getters
 * return an empty string or null, so configuration must come after onFinishInflate. A TvEdit built
 * only in code never gets its children, because only layout inflation calls onFinishInflate.
 */
package com.gartanix.videomeeting.conference.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.FocusHighlight;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.EditLayoutBinding;

public class TvEdit extends FrameLayout implements View.OnFocusChangeListener {
    /**
     * Applies the extra-small zoom to this view when the inner field gains or loses focus.
     */
    private final MyFocusHighlightHelper highlightHelper = new MyFocusHighlightHelper(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
    /**
     * Null until onFinishInflate, and every method checks it before touching the children.
     */
    private EditLayoutBinding binding;


    public TvEdit(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvEdit(@NonNull Context context) {
        this(context, null);
    }

    public TvEdit(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getEditContent() {
        return binding != null ? binding.et.getText().toString() : "";
    }

    public EditText getEditText() {
        return binding != null ? binding.et : null;
    }

    public TextView getTitleView() {
        return binding != null ? binding.title : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent and then added, so the layout's root becomes a single child of
        // this frame.
        binding = EditLayoutBinding.inflate(LayoutInflater.from(getContext()));
        addView(binding.getRoot());
        // The listener sits on the inner field, which is what takes focus, while the highlight is
        // applied to this whole view.
        binding.et.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(@NonNull View v, boolean hasFocus) {
        highlightHelper.onItemFocused(this, hasFocus);
        if (binding != null && hasFocus) {
            // Placing the cursor after the last character lets typing continue from the end; for
            // the text "abc" the selection becomes 3.
            binding.et.setSelection(binding.et.getText().length());
        }
    }

    /**
     * The int is a string resource id, which setText resolves.
     */
    public void setEditContent(int title) {
        if (binding != null) {
            binding.et.setText(title);
        }
    }

    public void setEditContent(String content) {
        if (binding != null) {
            binding.et.setText(content);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (binding != null) {
            binding.et.setEnabled(enabled);
        }
    }

    public void setInputType(int inputType) {
        if (binding != null) {
            binding.et.setInputType(inputType);
        }
    }

    /**
     * Focus order is set on the inner field because it is the view that holds focus. Before
     * inflation it falls back to this frame.
     */
    @Override
    public void setNextFocusDownId(int id) {
        if (binding != null) {
            binding.et.setNextFocusDownId(id);
        } else {
            super.setNextFocusDownId(id);
        }
    }

    @Override
    public void setNextFocusUpId(int id) {
        if (binding != null) {
            binding.et.setNextFocusUpId(id);
        } else {
            super.setNextFocusUpId(id);
        }
    }

    /**
     * Adds rather than replaces, so each call registers one more watcher.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        if (binding != null) {
            binding.et.addTextChangedListener(watcher);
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

    public void setHint(String hint) {
        if (binding != null) {
            binding.et.setHint(hint);
            // Each hint setter also applies the gray hint color from resources.
            binding.et.setHintTextColor(getResources().getColor(R.color.gray_d9));
        }
    }

    public void setHint(int hint) {
        if (binding != null) {
            binding.et.setHint(hint);
            binding.et.setHintTextColor(getResources().getColor(R.color.gray_d9));
        }
    }
}
