/*
 * Turns the fragment_dial layout into an object holding typed references to 23 child views under a
 * ConstraintLayout root. These are three ImageButtons, fifteen Buttons (fourteen of them with
 * btn_num ids), a MyVerticalGridView, an EditText, a TextView and two views typed only as View.
 * Both inflate overloads build the tree and pass it to bind. bind checks every id in alphabetical
 * order and returns a binding only when all are present; otherwise it throws naming the first
 * missing id. A returned instance therefore never holds a null field.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.MyVerticalGridView;

public final class FragmentDialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * In this layout btn_audio_call must be an ImageButton; the same id name can carry a different
     * view class in other layouts, because each binding resolves it under its own root.
     */
    @NonNull
    public final ImageButton btnAudioCall;

    @NonNull
    public final ImageButton btnDelete;

    @NonNull
    public final Button btnDeleteAllRecord;

    /**
     * The btn_num buttons are held as separate fields, not an array, so code that treats the
     * keypad keys alike must name each field.
     */
    @NonNull
    public final Button btnNum0;

    @NonNull
    public final Button btnNum1;

    @NonNull
    public final Button btnNum2;

    @NonNull
    public final Button btnNum3;

    @NonNull
    public final Button btnNum4;

    @NonNull
    public final Button btnNum5;

    @NonNull
    public final Button btnNum6;

    @NonNull
    public final Button btnNum7;

    @NonNull
    public final Button btnNum8;

    @NonNull
    public final Button btnNum9;

    @NonNull
    public final Button btnNumAct;

    @NonNull
    public final Button btnNumAsterisk;

    @NonNull
    public final Button btnNumDot;

    @NonNull
    public final Button btnNumPound;

    @NonNull
    public final ImageButton btnVideoCall;

    /**
     * Typed as MyVerticalGridView, so the layout's view under call_record_list must be that class
     * or a subclass for bind to succeed.
     */
    @NonNull
    public final MyVerticalGridView callRecordList;

    /**
     * Typed as plain View, so any view class under dial_broad_bg satisfies the lookup.
     */
    @NonNull
    public final View dialBroadBg;

    @NonNull
    public final EditText etCallNum;

    @NonNull
    public final TextView labelCallRecord;

    @NonNull
    public final View line;

    /**
     * Private and reached only from bind after every argument is null-checked. Fifteen Button
     * parameters sit in a row, so swapping two of them in the call still compiles but binds the
     * wrong key; the call in bind must keep this order.
     */
    private FragmentDialBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton btnAudioCall, @NonNull ImageButton btnDelete,
            @NonNull Button btnDeleteAllRecord, @NonNull Button btnNum0, @NonNull Button btnNum1,
            @NonNull Button btnNum2, @NonNull Button btnNum3, @NonNull Button btnNum4,
            @NonNull Button btnNum5, @NonNull Button btnNum6, @NonNull Button btnNum7,
            @NonNull Button btnNum8, @NonNull Button btnNum9, @NonNull Button btnNumAct,
            @NonNull Button btnNumAsterisk, @NonNull Button btnNumDot, @NonNull Button btnNumPound,
            @NonNull ImageButton btnVideoCall, @NonNull MyVerticalGridView callRecordList,
            @NonNull View dialBroadBg, @NonNull EditText etCallNum,
            @NonNull TextView labelCallRecord, @NonNull View line) {
        this.rootView = rootView;
        this.btnAudioCall = btnAudioCall;
        this.btnDelete = btnDelete;
        this.btnDeleteAllRecord = btnDeleteAllRecord;
        this.btnNum0 = btnNum0;
        this.btnNum1 = btnNum1;
        this.btnNum2 = btnNum2;
        this.btnNum3 = btnNum3;
        this.btnNum4 = btnNum4;
        this.btnNum5 = btnNum5;
        this.btnNum6 = btnNum6;
        this.btnNum7 = btnNum7;
        this.btnNum8 = btnNum8;
        this.btnNum9 = btnNum9;
        this.btnNumAct = btnNumAct;
        this.btnNumAsterisk = btnNumAsterisk;
        this.btnNumDot = btnNumDot;
        this.btnNumPound = btnNumPound;
        this.btnVideoCall = btnVideoCall;
        this.callRecordList = callRecordList;
        this.dialBroadBg = dialBroadBg;
        this.etCallNum = etCallNum;
        this.labelCallRecord = labelCallRecord;
        this.line = line;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no container layout params and is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false here so that attaching happens once below; attachToParent true requires
        // a non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_dial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Lookups run in alphabetical id order. Digits sort before the underscore, so btn_num0 to
        // btn_num9 come before btn_num_act; id keeps the last id tried, which is the one reported.
        missingId: {
            id = R.id.btn_audio_call;
            ImageButton btnAudioCall = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioCall == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_delete_all_record;
            Button btnDeleteAllRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteAllRecord == null) {
                break missingId;
            }

            // Each key is checked on its own. A layout lacking both btn_num5 and btn_num_pound
            // reports btn_num5, since it is reached first.
            id = R.id.btn_num0;
            Button btnNum0 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum0 == null) {
                break missingId;
            }

            id = R.id.btn_num1;
            Button btnNum1 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum1 == null) {
                break missingId;
            }

            id = R.id.btn_num2;
            Button btnNum2 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum2 == null) {
                break missingId;
            }

            id = R.id.btn_num3;
            Button btnNum3 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum3 == null) {
                break missingId;
            }

            id = R.id.btn_num4;
            Button btnNum4 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum4 == null) {
                break missingId;
            }

            id = R.id.btn_num5;
            Button btnNum5 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum5 == null) {
                break missingId;
            }

            id = R.id.btn_num6;
            Button btnNum6 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum6 == null) {
                break missingId;
            }

            id = R.id.btn_num7;
            Button btnNum7 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum7 == null) {
                break missingId;
            }

            id = R.id.btn_num8;
            Button btnNum8 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum8 == null) {
                break missingId;
            }

            id = R.id.btn_num9;
            Button btnNum9 = ViewBindings.findChildViewById(rootView, id);
            if (btnNum9 == null) {
                break missingId;
            }

            id = R.id.btn_num_act;
            Button btnNumAct = ViewBindings.findChildViewById(rootView, id);
            if (btnNumAct == null) {
                break missingId;
            }

            id = R.id.btn_num_asterisk;
            Button btnNumAsterisk = ViewBindings.findChildViewById(rootView, id);
            if (btnNumAsterisk == null) {
                break missingId;
            }

            id = R.id.btn_num_dot;
            Button btnNumDot = ViewBindings.findChildViewById(rootView, id);
            if (btnNumDot == null) {
                break missingId;
            }

            id = R.id.btn_num_pound;
            Button btnNumPound = ViewBindings.findChildViewById(rootView, id);
            if (btnNumPound == null) {
                break missingId;
            }

            id = R.id.btn_video_call;
            ImageButton btnVideoCall = ViewBindings.findChildViewById(rootView, id);
            if (btnVideoCall == null) {
                break missingId;
            }

            id = R.id.call_record_list;
            // The generic lookup casts at this assignment, so a view of the wrong class under
            // call_record_list throws ClassCastException rather than the missing-view error.
            MyVerticalGridView callRecordList = ViewBindings.findChildViewById(rootView, id);
            if (callRecordList == null) {
                break missingId;
            }

            id = R.id.dial_broad_bg;
            View dialBroadBg = ViewBindings.findChildViewById(rootView, id);
            if (dialBroadBg == null) {
                break missingId;
            }

            id = R.id.et_call_num;
            EditText etCallNum = ViewBindings.findChildViewById(rootView, id);
            if (etCallNum == null) {
                break missingId;
            }

            id = R.id.label_call_record;
            TextView labelCallRecord = ViewBindings.findChildViewById(rootView, id);
            if (labelCallRecord == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root; the arguments line up one for one with the
            // constructor's parameters.
            return new FragmentDialBinding((ConstraintLayout) rootView, btnAudioCall, btnDelete,
                    btnDeleteAllRecord, btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5,
                    btnNum6, btnNum7, btnNum8, btnNum9, btnNumAct, btnNumAsterisk, btnNumDot,
                    btnNumPound, btnVideoCall, callRecordList, dialBroadBg, etCallNum, labelCallRecord,
                    line);
        }
        // The resource name has the form package:id/entry. For example, a missing et_call_num view
        // gives a message ending in "id/et_call_num".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
