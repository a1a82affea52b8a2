/*
 * Turns the fragment_contact layout into an object holding typed references to 25 child views
 * under a ConstraintLayout root. These are five LinearLayouts, a nested ConstraintLayout, a
 * MyVerticalGridView, an EditText, an ImageView, eleven TextViews and five views typed only as
 * View. Both inflate overloads build the tree and hand it to bind. bind checks the ids one by one
 * in alphabetical order and builds the binding only after all 25 are found, so no field of a
 * returned instance is null. A missing id ends in a NullPointerException that names it.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.MyVerticalGridView;

public final class FragmentContactBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as LinearLayout, so the view under R.id.btn_add_contact must be a LinearLayout or
     * subclass; another class makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final LinearLayout btnAddContact;

    @NonNull
    public final LinearLayout btnAudioCall;

    @NonNull
    public final LinearLayout btnDelete;

    @NonNull
    public final LinearLayout btnEdit;

    @NonNull
    public final LinearLayout btnVideoCall;

    /**
     * A second ConstraintLayout nested inside the root; it is a different view from the one
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contactDetailContainer;

    /**
     * Typed as the app's own MyVerticalGridView, so the view under R.id.contact_list must be that
     * class or a subclass for bind to succeed.
     */
    @NonNull
    public final MyVerticalGridView contactList;

    @NonNull
    public final EditText etSearchContact;

    @NonNull
    public final ImageView imageAvatarDetail;

    @NonNull
    public final TextView labelBandWidth;

    @NonNull
    public final TextView labelContact;

    @NonNull
    public final TextView labelDetail;

    @NonNull
    public final TextView labelIp;

    @NonNull
    public final TextView labelNumber;

    @NonNull
    public final TextView labelProtocol;

    /**
     * The five line fields are typed as plain View, so any view class in the layout satisfies them
     * and their lookups cannot fail on type, only on absence.
     */
    @NonNull
    public final View line;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final View line4;

    @NonNull
    public final TextView txtBandWidth;

    @NonNull
    public final TextView txtDetailName;

    @NonNull
    public final TextView txtIp;

    @NonNull
    public final TextView txtNumber;

    @NonNull
    public final TextView txtProtocol;

    /**
     * Private and reached only from bind, which null-checks each argument first. Many parameters
     * share a type (eleven TextViews in a row, five LinearLayouts, five Views), so a swapped pair
     * in the call still compiles but binds the wrong views; the call in bind must follow this
     * order exactly.
     */
    private FragmentContactBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout btnAddContact, @NonNull LinearLayout btnAudioCall,
            @NonNull LinearLayout btnDelete, @NonNull LinearLayout btnEdit,
            @NonNull LinearLayout btnVideoCall,
            @NonNull ConstraintLayout contactDetailContainer,
            @NonNull MyVerticalGridView contactList, @NonNull EditText etSearchContact,
            @NonNull ImageView imageAvatarDetail, @NonNull TextView labelBandWidth,
            @NonNull TextView labelContact, @NonNull TextView labelDetail,
            @NonNull TextView labelIp, @NonNull TextView labelNumber,
            @NonNull TextView labelProtocol, @NonNull View line, @NonNull View line1,
            @NonNull View line2, @NonNull View line3, @NonNull View line4,
            @NonNull TextView txtBandWidth, @NonNull TextView txtDetailName,
            @NonNull TextView txtIp, @NonNull TextView txtNumber, @NonNull TextView txtProtocol) {
        this.rootView = rootView;
        this.btnAddContact = btnAddContact;
        this.btnAudioCall = btnAudioCall;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnVideoCall = btnVideoCall;
        this.contactDetailContainer = contactDetailContainer;
        this.contactList = contactList;
        this.etSearchContact = etSearchContact;
        this.imageAvatarDetail = imageAvatarDetail;
        this.labelBandWidth = labelBandWidth;
        this.labelContact = labelContact;
        this.labelDetail = labelDetail;
        this.labelIp = labelIp;
        this.labelNumber = labelNumber;
        this.labelProtocol = labelProtocol;
        this.line = line;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.txtBandWidth = txtBandWidth;
        this.txtDetailName = txtDetailName;
        this.txtIp = txtIp;
        this.txtNumber = txtNumber;
        this.txtProtocol = txtProtocol;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the inflater derive layout params, and
        // the explicit addView attaches at most once. attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is assigned before each lookup, so after a break it still holds the id that failed
        // and the later lookups are skipped. Because of the alphabetical order, a layout missing
        // both btn_edit and txt_ip reports btn_edit.
        missingId: {
            id = R.id.btn_add_contact;
            LinearLayout btnAddContact = ViewBindings.findChildViewById(rootView, id);
            if (btnAddContact == null) {
                break missingId;
            }

            id = R.id.btn_audio_call;
            LinearLayout btnAudioCall = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioCall == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_edit;
            LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.btn_video_call;
            LinearLayout btnVideoCall = ViewBindings.findChildViewById(rootView, id);
            if (btnVideoCall == null) {
                break missingId;
            }

            id = R.id.contact_detail_container;
            ConstraintLayout contactDetailContainer = ViewBindings.findChildViewById(rootView, id);
            if (contactDetailContainer == null) {
                break missingId;
            }

            id = R.id.contact_list;
            // findChildViewById is generic, so the cast to MyVerticalGridView happens at this
            // assignment; a view of another class under this id throws ClassCastException instead
            // of a missing-view error.
            MyVerticalGridView contactList = ViewBindings.findChildViewById(rootView, id);
            if (contactList == null) {
                break missingId;
            }

            id = R.id.et_search_contact;
            EditText etSearchContact = ViewBindings.findChildViewById(rootView, id);
            if (etSearchContact == null) {
                break missingId;
            }

            id = R.id.image_avatar_detail;
            ImageView imageAvatarDetail = ViewBindings.findChildViewById(rootView, id);
            if (imageAvatarDetail == null) {
                break missingId;
            }

            id = R.id.label_band_width;
            TextView labelBandWidth = ViewBindings.findChildViewById(rootView, id);
            if (labelBandWidth == null) {
                break missingId;
            }

            id = R.id.label_contact;
            TextView labelContact = ViewBindings.findChildViewById(rootView, id);
            if (labelContact == null) {
                break missingId;
            }

            id = R.id.label_detail;
            TextView labelDetail = ViewBindings.findChildViewById(rootView, id);
            if (labelDetail == null) {
                break missingId;
            }

            id = R.id.label_ip;
            TextView labelIp = ViewBindings.findChildViewById(rootView, id);
            if (labelIp == null) {
                break missingId;
            }

            id = R.id.label_number;
            TextView labelNumber = ViewBindings.findChildViewById(rootView, id);
            if (labelNumber == null) {
                break missingId;
            }

            id = R.id.label_protocol;
            TextView labelProtocol = ViewBindings.findChildViewById(rootView, id);
            if (labelProtocol == null) {
                break missingId;
            }

            // R.id values are shared across the app's layouts; the lookup searches under rootView,
            // so a view with id line in another layout's tree is never picked up here.
            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.line1;
            View line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.line3;
            View line3 = ViewBindings.findChildViewById(rootView, id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.line4;
            View line4 = ViewBindings.findChildViewById(rootView, id);
            if (line4 == null) {
                break missingId;
            }

            id = R.id.txt_band_width;
            TextView txtBandWidth = ViewBindings.findChildViewById(rootView, id);
            if (txtBandWidth == null) {
                break missingId;
            }

            id = R.id.txt_detail_name;
            TextView txtDetailName = ViewBindings.findChildViewById(rootView, id);
            if (txtDetailName == null) {
                break missingId;
            }

            id = R.id.txt_ip;
            TextView txtIp = ViewBindings.findChildViewById(rootView, id);
            if (txtIp == null) {
                break missingId;
            }

            id = R.id.txt_number;
            TextView txtNumber = ViewBindings.findChildViewById(rootView, id);
            if (txtNumber == null) {
                break missingId;
            }

            id = R.id.txt_protocol;
            TextView txtProtocol = ViewBindings.findChildViewById(rootView, id);
            if (txtProtocol == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; the arguments follow the
            // constructor's parameter order one for one.
            return new FragmentContactBinding((ConstraintLayout) rootView, btnAddContact,
                    btnAudioCall, btnDelete, btnEdit, btnVideoCall, contactDetailContainer,
                    contactList, etSearchContact, imageAvatarDetail, labelBandWidth, labelContact,
                    labelDetail, labelIp, labelNumber, labelProtocol, line, line1, line2, line3,
                    line4, txtBandWidth, txtDetailName, txtIp, txtNumber, txtProtocol);
        }
        // Turns the numeric id back into a name of the form package:id/entry. For example, a
        // missing label_ip view yields a message ending in "id/label_ip".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
