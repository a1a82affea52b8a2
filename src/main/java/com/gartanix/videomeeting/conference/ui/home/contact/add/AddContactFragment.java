/*
 * Form for creating a contact or editing an existing Linphone friend, laid out for focus-driven
 * navigation. The constructor chosen decides the mode: a Friend puts the form in edit mode and
 * prefills it, a CallRecord prefills a new contact from a past call, and no argument gives an
 * empty form. onViewCreated configures the fields, spinners, focus order and prefill, and asks for
 * contacts permissions; refusing them closes the form. Save runs addContact, which validates the
 * input, writes it into the existing friend or into a new friend and native contact, and closes
 * the form after a short delay.
 */
package com.gartanix.videomeeting.conference.ui.home.contact.add;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.contact.NativeContactEditor;
import com.gartanix.core.contact.NumberOrAddressEditorData;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.core.utils.PermissionHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.AddContact;
import com.gartanix.videomeeting.conference.bean.enums.CallBandWidth;
import com.gartanix.videomeeting.conference.bean.enums.CallProtocol;
import com.gartanix.videomeeting.conference.utils.StringUtil;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.widget.TvSpinner;
import com.gartanix.videomeeting.databinding.FragmentAddContactBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;

public class AddContactFragment extends BaseViewBindingFragment<FragmentAddContactBinding, EmptyPresenter> {
    /**
     * Source for prefilling a new contact. Only the CallRecord constructor sets it, and it is
     * ignored when friend is set.
     */
    private CallRecord callRecord;
    /**
     * Non-null only in edit mode; addContact then rewrites this friend in place instead of
     * creating one.
     */
    private Friend friend;

    public AddContactFragment() {
    }

    public AddContactFragment(CallRecord callRecord) {
        this.callRecord = callRecord;
    }

    public AddContactFragment(Friend friend) {
        this.friend = friend;
    }

    /**
     * Collects the spinner choices and the validated field values; the spinner listeners write
     * into it as the selection changes.
     */
    private AddContact contact = new AddContact();

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentAddContactBinding getViewBinding(LayoutInflater inflater) {
        return FragmentAddContactBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, focus returns to the name field.
        viewBinding.etName.requestFocus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this)
                .load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewBinding.ivBg);
        setViewScale(viewBinding.etName);
        setViewScale(viewBinding.etNumber);
        setViewScale(viewBinding.etIp);
        setViewScale(viewBinding.spinnerCallProtocol);
        setViewScale(viewBinding.spinnerBandWidth);
        setViewScale(viewBinding.btnSave);
        setViewScale(viewBinding.btnCancel);
        viewBinding.etName.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // Write and read are requested together with code 1 when write is missing, or read alone
        // with code 0. Both results reach the same handler.
        if (!PermissionHelper.Companion.get().hasWriteContactsPermission()) {
            String[] writeContactsPermission = new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
            MLog.i(TAG, "[Contacts] Asking for WRITE_CONTACTS permission");
            requestPermissions(writeContactsPermission, 1);
        } else if (!PermissionHelper.Companion.get().hasReadContactsPermission()) {
            String[] readContactsPermission = new String[]{Manifest.permission.READ_CONTACTS};
            MLog.i(TAG, "[Contacts] Asking for READ_CONTACTS permission");
            requestPermissions(readContactsPermission, 0);
        }
        // Name and number are each capped at 31 characters.
        viewBinding.etName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        viewBinding.etName.getEditText().setId(R.id.et_name);
        viewBinding.etName.setNextFocusDownId(R.id.et_number);
        viewBinding.etName.setNextFocusUpId(R.id.btn_save);
        viewBinding.etNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        viewBinding.etNumber.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        viewBinding.etNumber.getEditText().setId(R.id.et_number);
        viewBinding.etNumber.setNextFocusDownId(R.id.et_ip);
        viewBinding.etNumber.setNextFocusUpId(R.id.et_name);
        // The IP field accepts only digits and dots, up to 15 characters, which is the length of
        // the longest dotted IPv4 address, 255.255.255.255. Whether the text is a valid address is
        // checked only on save.
        viewBinding.etIp.getEditText().setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        viewBinding.etIp.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        viewBinding.etIp.getEditText().setKeyListener(DigitsKeyListener.getInstance(".0123456789"));
        viewBinding.etIp.getEditText().setId(R.id.et_ip);
        viewBinding.etIp.setNextFocusDownId(R.id.btn_save);
        viewBinding.etIp.setNextFocusUpId(R.id.et_number);
        viewBinding.etName.setTitle(R.string.name);
        viewBinding.etNumber.setTitle(R.string.number);
        viewBinding.etIp.setTitle(R.string.ip);
        viewBinding.spinnerCallProtocol.setTitle(R.string.call_protocol);
        viewBinding.spinnerCallProtocol.setNextFocusUpId(R.id.et_ip);
        // The protocol is stored as the decimal string of its value, not its name.
        viewBinding.spinnerCallProtocol.setOnItemSelectedListener((TvSpinner.OnItemSelectedListener<CallProtocol>) (position, protocol) -> {
            MLog.d(TAG, "param1Object=" + protocol);
            if (contact != null) {
                contact.setCallProt(protocol.getValue() + "");
            }
        });
        List<CallProtocol> protocolList = Arrays.asList(CallProtocol.values());
        // The start position is SIP's ordinal, which matches its index because the list comes from
        // values() in declaration order.
        viewBinding.spinnerCallProtocol.setList(protocolList, CallProtocol.SIP.ordinal());
        viewBinding.spinnerBandWidth.setTitle(R.string.call_band_width);
        viewBinding.spinnerBandWidth.setOnItemSelectedListener((TvSpinner.OnItemSelectedListener<CallBandWidth>) (position, bandWidth) -> {
            if (contact != null) {
                contact.setBandwidth(bandWidth.getValue() + "");
            }
        });
        List<CallBandWidth> bandWidthList = Arrays.asList(CallBandWidth.values());
        // Same pattern as the protocol spinner: BW_2M is preselected by its ordinal.
        viewBinding.spinnerBandWidth.setList(bandWidthList, CallBandWidth.BW_2M.ordinal());
        // Edit mode: the name comes from the friend's name or else its displayable address, the
        // number from its first phone number, and the IP from the address domain.
        if (friend != null) {
            viewBinding.title.setText(R.string.modify_contact);
            if (!TextUtils.isEmpty(friend.getName())) {
                viewBinding.etName.setEditContent(friend.getName());
            } else if (friend.getAddress() != null) {
                viewBinding.etName.setEditContent(LinphoneUtils.Companion.getDisplayableAddress(friend.getAddress()));
            }
            if (friend.getPhoneNumbers() != null && friend.getPhoneNumbers().length > 0) {
                viewBinding.etNumber.setEditContent(friend.getPhoneNumbers()[0]);
            }
            if (friend.getAddress() != null && !"0.0.0.0".equals(friend.getAddress().getDomain())) {
                viewBinding.etIp.setEditContent(friend.getAddress().getDomain());
            }
        } else {
            viewBinding.title.setText(R.string.add_contact);
            if (callRecord != null) {
                // A record without a display name falls back to the remote number, both for the
                // name and for the string the IP is cut from.
                viewBinding.etName.setEditContent(TextUtils.isEmpty(callRecord.getDisplayName()) ? callRecord.getRemoteNumber() : callRecord.getDisplayName());
                String displayName = callRecord.getDisplayName();
                String address = TextUtils.isEmpty(displayName) ? callRecord.getRemoteNumber() : displayName;
                // The host part, after the number's "SIP:" or "H323:" prefix and the user part; a
                // bare number is no IP and leaves the field empty.
                String ip = address.substring(Math.max(address.indexOf(':'), address.indexOf('@')) + 1);
                if (!"0.0.0.0".equals(ip) && StringUtil.isIpRightfull(ip)) {
                    viewBinding.etIp.setEditContent(ip);
                }
            }
        }
        // Moving down from either button wraps focus back to the name field, closing the loop that
        // the name field's up target starts.
        viewBinding.btnSave.setNextFocusDownId(R.id.et_name);
        viewBinding.btnCancel.setNextFocusDownId(R.id.et_name);
        viewBinding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
        viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MLog.i(TAG, "[Contacts] WRITE_CONTACTS permission granted");
        } else {
            MLog.i(TAG, "[Contacts] WRITE_CONTACTS permission denied");
            pop();
        }
    }

    /**
     * Validation runs in order: a name is required, then a number or an IP, then any IP given must
     * pass isIpRightfull. The first failure shows a toast, focuses the offending field and returns
     * before anything is written.
     */
    private void addContact() {
        String name = viewBinding.etName.getEditContent();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance().show(R.string.please_input_contact_name);
            viewBinding.etName.requestFocus();
            return;
        }
        String number = viewBinding.etNumber.getEditContent();
        String ip = viewBinding.etIp.getEditContent();
        if (TextUtils.isEmpty(number) && TextUtils.isEmpty(ip)) {
            ToastHelper.getInstance().show(R.string.please_input_ip_or_number);
            viewBinding.etNumber.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(ip) && !StringUtil.isIpRightfull(ip)) {
            ToastHelper.getInstance().show(R.string.ip_address_invalid);
            viewBinding.etIp.requestFocus();
            return;
        }
        contact.setAddrName(name);
        contact.setAddrNum(number);
        contact.setIp(ip);
        if (friend != null) {
            // Between edit() and done(), the friend's addresses and phone numbers are cleared and
            // replaced by at most one address built from the IP and at most one phone number.
            friend.edit();
            for (Address address : friend.getAddresses()) {
                friend.removeAddress(address);
            }
            Address address = null;
            if (!TextUtils.isEmpty(ip)) {
                // If the core cannot interpret the IP, the friend is left without an address and
                // keeps only its number.
                address = LinphoneApplication.coreContext.getCore().interpretUrl(ip, false);
                if (address != null) {
                    friend.addAddress(address);
                    address.setDisplayName(name);
                }
            }
            for (String phoneNumber : friend.getPhoneNumbers()) {
                friend.removePhoneNumber(phoneNumber);
            }
            if (!TextUtils.isEmpty(number)) {
                friend.addPhoneNumber(number);
            }
            friend.setName(name);
            friend.done();
        } else {
            // New contact: the friend is built from the form, linked to a native contact when both
            // contacts permissions are held, and then added to the default friend list.
            Friend friend = LinphoneApplication.coreContext.getCore().createFriend();
            // Here the IP is interpreted even when the field is empty; a null result simply leaves
            // the friend without an address.
            Address address = LinphoneApplication.coreContext.getCore().interpretUrl(ip, false);
            if (address != null) {
                friend.addAddress(address);
                address.setDisplayName(name);
            }
            if (!TextUtils.isEmpty(number)) {
                friend.addPhoneNumber(number);
            }
            friend.setName(name);
            // The reference key stays empty unless both permissions are held; in that case it is
            // the string form of the value createAndroidContact returns.
            String newRefKey = "";
            if (PermissionHelper.Companion.get().hasReadContactsPermission() && PermissionHelper.Companion.get().hasWriteContactsPermission()) {
                String syncAccountName = "Linphone 联系人";
                String syncAccountType = "org.linphone.sync";
                MLog.i(TAG, "[Contact Editor] Creating native contact syncAccountName $syncAccountName  syncAccountType $syncAccountType");
                newRefKey = NativeContactEditor.Companion.createAndroidContact(syncAccountName, syncAccountType) + "";
            }
            friend.setRefKey(newRefKey);
            if (friend.getRefKey() != null) {
                MLog.i(TAG, "[Contact Editor] Committing changes in native contact id ${contact.refKey}");
                // The native contact gets one phone number entry and one SIP address entry, filled
                // with the raw number and IP even when one of them is empty.
                List<NumberOrAddressEditorData> phoneNumbers = new ArrayList<>();
                NumberOrAddressEditorData numberOrAddressEditorData = new NumberOrAddressEditorData("", true);
                numberOrAddressEditorData.getNewValue().setValue(number);
                phoneNumbers.add(numberOrAddressEditorData);

                List<NumberOrAddressEditorData> sipAddresses = new ArrayList<>();
                NumberOrAddressEditorData sipAddressData = new NumberOrAddressEditorData("", true);
                sipAddressData.getNewValue().setValue(ip);
                sipAddresses.add(sipAddressData);
                new NativeContactEditor(friend)
                        .setFirstAndLastNames(name, "")
                        .setOrganization("")
                        .setPhoneNumbers(phoneNumbers)
                        .setSipAddresses(sipAddresses)
                        .setPicture(null)
                        .commit(false);
            }
            MLog.i(TAG, "FriendList=" + LinphoneApplication.coreContext.getCore().getDefaultFriendList());
            // Without a default friend list the new friend is not stored; the add status is only
            // logged.
            if (LinphoneApplication.coreContext.getCore().getDefaultFriendList() != null) {
                FriendList.Status status = LinphoneApplication.coreContext.getCore().getDefaultFriendList().addFriend(friend);
                MLog.i(TAG, "status=" + status);
            }
        }
        // Both the edit path and the create path end here, closing the form 500 ms after saving.
        viewBinding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        }, 500);
    }
}
