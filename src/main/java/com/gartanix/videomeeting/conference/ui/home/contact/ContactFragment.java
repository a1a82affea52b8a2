/*
 * Shows the contact list as a leanback grid where the user can filter it, inspect one entry, start
 * an audio or video call, or add, edit or delete a contact. Contacts come from the Linphone magic
 * search: onViewCreated registers listeners and starts an async query, the search callback asks
 * the presenter for the address book, and the presenter answers through
 * showAddressBookList(FriendList), which refills allContacts and the adapter. Selecting a row
 * stores its Friend in selectedAddressBook, and the call, edit and delete actions all act on that
 * field. Calls check runtime permissions first and park their arguments in pendingCallArgs until
 * onRequestPermissionsResult resumes them.
 */
package com.gartanix.videomeeting.conference.ui.home.contact;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.contact.ContactsUpdatedListenerStub;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.core.utils.PermissionHelper;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.bean.CallArgs;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.ui.home.contact.add.AddContactFragment;
import com.gartanix.videomeeting.conference.utils.StringUtil;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.databinding.FragmentContactBinding;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.yokeyword.fragmentation.SupportFragment;

import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.Ldap;
import org.linphone.core.MagicSearch;
import org.linphone.core.MagicSearchListenerStub;

public class ContactFragment extends BaseViewBindingFragment<FragmentContactBinding, ContactContact.ContactPresenter> implements ContactContact.ContactView {
    /**
     * Request code for the microphone and camera prompts issued by call; it differs from the 0 and
     * 1 codes used for the contacts prompts, so onRequestPermissionsResult can route each answer.
     */
    private static final int REQUEST_CALL_PERMISSIONS = 2001;

    /**
     * Unfiltered copy of the last list delivered by the presenter; search filters from it, so
     * clearing the search text restores every entry. It is set to null in onDestroyView and
     * recreated in onViewCreated, hence the null checks in search and
     * showAddressBookList(FriendList).
     */
    private List<Friend> allContacts = new ArrayList<>();
    /**
     * Backs the visible, possibly filtered list; its items are Friend objects, found by identity
     * in the row click handler and in deleteAddressBookResult.
     */
    private ArrayObjectAdapter adapter;
    /**
     * Friend highlighted in the list and shown in the detail pane; it is the target of call, edit
     * and delete, and stays null until a row is first selected.
     */
    private Friend selectedAddressBook;
    /**
     * Call arguments held while the permission dialog is open; onRequestPermissionsResult reads
     * and clears them, so a later result cannot replay the same call.
     */
    private CallArgs pendingCallArgs;

    /**
     * Fires when an async magic search finishes; rather than reading the results here, it asks the
     * presenter to reload the address book, which ends in showAddressBookList(FriendList).
     */
    private MagicSearchListenerStub magicSearchListener = new MagicSearchListenerStub() {
        @Override
        public void onSearchResultsReceived(MagicSearch magicSearch) {
            MLog.e(TAG,"getLastSearch ="+magicSearch.getLastSearch().length);

            // Skips the reload when no presenter is set.
            if (presenter != null) {
                presenter.getAddressBookList(null);
            }
        }

        @Override
        public void onLdapHaveMoreResults(MagicSearch magicSearch, Ldap ldap) {

        }
    };
    /**
     * Native contacts changed, so cached magic search results are stale; updateContactsList clears
     * the cache and queries again, which in turn triggers magicSearchListener.
     */
    private ContactsUpdatedListenerStub contactsUpdatedListener = new ContactsUpdatedListenerStub() {
        @Override
        public void onContactsUpdated() {
            MLog.i(TAG, "[Contacts] Contacts have changed");
            updateContactsList();
        }
    };

    /**
     * 获取当前ip地址
     */
    private String getLocalIpAddress() {
        ConnectivityManager connMgr = (ConnectivityManager) requireContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return getWifiIpAddress();
            } else {
                return getEthIpAddress();
            }
        }
        return "0.0.0.0";
    }

    private String getWifiIpAddress() {
        WifiManager mWifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = mWifiInfo.getIpAddress();
        // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte, so
        // bytes are printed low to high: 0x0101A8C0 becomes 192.168.1.1.
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

    }

    /**
     * Returns the first IPv4 address of the interface named eth0 while it is up, skipping IPv6
     * addresses; an exception during enumeration, or no match, yields 0.0.0.0.
     */
    private String getEthIpAddress() {
        try { //遍历所有的网络接口
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement(); // 遍历每一个接口绑定的所有ip
                if (nif.isUp() && "eth0".equals(nif.getDisplayName())) {
                    for (Enumeration<InetAddress> ia = nif.getInetAddresses(); ia.hasMoreElements(); ) {
                        InetAddress ip = ia.nextElement();
                        if (ip instanceof Inet4Address) {
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "0.0.0.0";
    }

    /**
     * mediaType 1 is video and also needs the camera, 0 is audio, matching the two buttons wired
     * in onViewCreated. Returns silently when nothing is selected or the contact has neither an IP
     * domain nor a phone number.
     */
    private void call(int mediaType) {
        if (selectedAddressBook == null) {
            return;
        }
        if (selectedAddressBook.getAddress() != null && getLocalIpAddress().equals(selectedAddressBook.getAddress().getDomain())) {
            ToastHelper.getInstance().show(getString(R.string.call_error_self));
            return;
        }
        String calleeNumber = "";
        if (selectedAddressBook.getAddress() != null && StringUtil.isIpRightfull(selectedAddressBook.getAddress().getDomain())) {
            calleeNumber = selectedAddressBook.getAddress().getDomain();
        } else if (selectedAddressBook.getPhoneNumbers() != null && selectedAddressBook.getPhoneNumbers().length > 0) {
            calleeNumber = selectedAddressBook.getPhoneNumbers()[0];
        } else {
            return;
        }
        CallArgs callArgs = new CallArgs(calleeNumber, mediaType);
        // When a prompt was launched the call resumes from onRequestPermissionsResult instead of
        // here.
        if (requestCallPermissionsIfNeeded(callArgs)) {
            return;
        }
        startOutgoingCall(callArgs);
    }

    /**
     * Returns true when a prompt was launched, so the caller must stop, and false when every
     * needed permission is already granted. The microphone is always required, the camera only for
     * mediaType 1.
     */
    private boolean requestCallPermissionsIfNeeded(CallArgs callArgs) {
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (callArgs.getMediaType() == 1 && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }

        if (missingPermissions.isEmpty()) {
            return false;
        }

        // Stored before requesting because the answer arrives later, in
        // onRequestPermissionsResult.
        pendingCallArgs = callArgs;
        MLog.i(TAG, "event=contact_call_waiting_for_runtime_permissions mediaType=" + callArgs.getMediaType());
        requestPermissions(missingPermissions.toArray(new String[0]), REQUEST_CALL_PERMISSIONS);
        return true;
    }

    /**
     * Pushes the outgoing call screen onto the parent fragment's stack, so this fragment must be
     * hosted inside a SupportFragment.
     */
    private void startOutgoingCall(CallArgs callArgs) {
        final CallOutFragment callOutFragment = new CallOutFragment(callArgs);
        ((SupportFragment) getParentFragment()).start(callOutFragment);
    }

    /**
     * Runs on the main thread after the 500 ms debounce. Empty text restores the full list;
     * otherwise it keeps friends whose name, address display name or domain contains the text,
     * case-sensitively. It does nothing while allContacts is null or empty.
     */
    private void search(String string) {
        if (allContacts == null || allContacts.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(string)) {
            showAddressBookList(allContacts);
        } else {
            List<Friend> filterList = new ArrayList<>();
            // The stream filter needs API 24; below that level filterList stays empty, so any
            // non-empty query shows no rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filterList.addAll(0, allContacts.stream().filter(friend -> (friend.getName() != null && friend.getName().contains(string))
                        || (friend.getAddress() != null
                        && ((friend.getAddress().getDisplayName() != null && friend.getAddress().getDisplayName().contains(string))
                        || (friend.getAddress().getDomain() != null && friend.getAddress().getDomain().contains(string))))).collect(Collectors.toList()));
            }
            showAddressBookList(filterList);
        }
    }

    /**
     * Replaces the adapter contents and selects the first row, which the selection listener turns
     * into a detail pane refresh. An empty list hides both the list and the detail pane, so
     * details of a previous selection are not left on screen.
     */
    private void showAddressBookList(List<Friend> friends) {
        if (adapter != null) {
            adapter.clear();
            if (friends != null && !friends.isEmpty()) {
                adapter.addAll(0, friends);
            }
            if (adapter.size() == 0) {
                viewBinding.contactDetailContainer.setVisibility(View.GONE);
                viewBinding.contactList.setVisibility(View.GONE);
            } else {
                viewBinding.contactList.setVisibility(View.VISIBLE);
                viewBinding.contactList.setSelectedPosition(0);
            }
        }
    }

    /**
     * The confirmation names the contact by the address display name when an address exists, else
     * the first phone number, else the friend name. Deletion runs only when OK is pressed.
     */
    private void showDeleteDialog() {
        if (selectedAddressBook == null) {
            return;
        }
        NormalDialog dialog = new NormalDialog();
        dialog.setTitle(getString(R.string.warning));
        String name="";
        if (selectedAddressBook.getAddress()!=null){
            name =selectedAddressBook.getAddress().getDisplayName();
        }else
        if (selectedAddressBook.getPhoneNumbers() != null && selectedAddressBook.getPhoneNumbers().length > 0) {
            name = selectedAddressBook.getPhoneNumbers()[0];
        }else {
            name=selectedAddressBook.getName();
        }
        MLog.i(TAG,"name="+name);
        dialog.setMessage(getString(R.string.delete_contact_format, name));
        dialog.setOnClickListener(new NormalDialog.OnClickListener() {
            @Override
            public void clickOk() {
                deleteContact();
            }

            @Override
            public void clickCancel() {

            }
        });
        dialog.show(requireFragmentManager(), "delete");
    }

    /**
     * Removes the Friend from its Linphone list, then deletes the matching Android contact using
     * the ref key as the native contact_id. A friend without a ref key is removed on the Linphone
     * side only.
     */
    private void deleteContact() {
        selectedAddressBook.remove();
        String id = selectedAddressBook.getRefKey();
        if (TextUtils.isEmpty(id)) {
            MLog.w(TAG, "[Contacts] Friend has no refkey, can't delete it from native address book");
            return;
        }
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        MLog.i(TAG, "[Contacts] Adding Android contact id $id to batch removal");
        String[] args = new String[]{id};
        // Selecting by contact_id removes every raw contact joined into that aggregate contact.
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection("contact_id = ?", args).build());
        if (ops.size() > 0) {
            try {
                MLog.i(TAG, "[Contacts] Removing ${ops.size} contacts");
                // applyBatch needs WRITE_CONTACTS, requested in onViewCreated; any failure is
                // logged and swallowed.
                LinphoneApplication.coreContext.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                MLog.e(TAG, "[Contacts] $e");
            }
        }
    }

    /**
     * Called from the selection listener. The name falls back from friend name to address display
     * name to first phone number to "--", and the number and IP fields show "--" when absent. It
     * also reopens the detail pane that showAddressBookList hides on an empty list.
     */
    private void updateSelectedContact(Friend friend) {
        if (viewBinding.contactDetailContainer.getVisibility() != View.VISIBLE) {
            viewBinding.contactDetailContainer.setVisibility(View.VISIBLE);
        }
        selectedAddressBook = friend;
        if (!TextUtils.isEmpty(friend.getName())) {
            viewBinding.txtDetailName.setText(friend.getName());
        } else if (friend.getAddress() != null) {
            viewBinding.txtDetailName.setText(LinphoneUtils.Companion.getDisplayName(friend.getAddress()));
        } else if (friend.getPhoneNumbers() != null && friend.getPhoneNumbers().length > 0) {
            viewBinding.txtDetailName.setText(friend.getPhoneNumbers()[0]);
        } else {
            viewBinding.txtDetailName.setText("--");
        }
        String phone = "--";
        if (friend.getPhoneNumbers() != null && friend.getPhoneNumbers().length > 0) {
            phone = friend.getPhoneNumbers()[0];
        }
        viewBinding.txtNumber.setText(phone);
        String ip = "--";
        if (friend.getAddress() != null && !TextUtils.isEmpty(friend.getAddress().getDomain())) {
            ip = friend.getAddress().getDomain();
        }
        viewBinding.txtIp.setText(ip);
    }

    @Override
    protected ContactContact.ContactPresenter createPresenter() {
        return new ContactPresenterImpl();
    }

    @Override
    public void deleteAddressBookResult(boolean isSuccess) {
        if (isSuccess && adapter != null) {
            allContacts.remove(selectedAddressBook);
            adapter.remove(selectedAddressBook);
            if (adapter.size() == 0) {
                viewBinding.contactDetailContainer.setVisibility(View.GONE);
                viewBinding.contactList.setVisibility(View.GONE);
                viewBinding.btnAddContact.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewBinding.btnAddContact.requestFocus();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected FragmentContactBinding getViewBinding(LayoutInflater layoutInflater) {
        return FragmentContactBinding.inflate(layoutInflater);
    }

    private void updateContactsList() {
        // Clears the magic search cache first so the query returns fresh data, then searches local
        // friends and LDAP servers; results arrive through magicSearchListener.
        LinphoneApplication.coreContext.getContactsManager().getMagicSearch().resetSearchCache();

        String domain = "";
        int sources = MagicSearch.Source.Friends.toInt() | MagicSearch.Source.LdapServers.toInt();

        MLog.i(TAG, "[Contacts] Asking Magic search for contacts matching filter ], domain [$domain] and in sources ");
        LinphoneApplication.coreContext.getContactsManager().getMagicSearch().getContactsListAsync("", domain, sources, MagicSearch.Aggregation.Friend);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, for example after AddContactFragment has saved
        // a contact.
        updateContactsList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners are unregistered because the core context lives on after this view;
        // otherwise their callbacks would keep reaching this fragment once its view is gone.
        LinphoneApplication.coreContext.getContactsManager().getMagicSearch().removeListener(magicSearchListener);
        LinphoneApplication.coreContext.getContactsManager().removeListener(contactsUpdatedListener);
        allContacts.clear();
        // Null marks the view as destroyed; search and showAddressBookList(FriendList) test for
        // it.
        allContacts = null;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Selecting the first row whenever the fragment becomes visible again also refreshes the
        // detail pane.
        viewBinding.contactList.setSelectedPosition(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated here because onDestroyView nulled it.
        allContacts = new ArrayList<>();
        setViewScale(viewBinding.etSearchContact);
        setViewScale(viewBinding.btnAddContact);


        // WRITE_CONTACTS is asked first and READ_CONTACTS only when WRITE is already granted; the
        // WRITE result handler then chains the READ request, so the two prompts never overlap.
        if (!PermissionHelper.Companion.get().hasWriteContactsPermission()){
            final String[] parameter = new String[1];
            parameter[0] = Manifest.permission.WRITE_CONTACTS;
            MLog.i(TAG,"[Contacts] Asking for WRITE_CONTACTS permission");
            requestPermissions(parameter, 1);
        } else if (!PermissionHelper.Companion.get().hasReadContactsPermission()){
            final String[] parameter = new String[1];
            parameter[0] = Manifest.permission.READ_CONTACTS;
            MLog.i(TAG,"[Contacts] Asking for READ_CONTACTS permission");
            requestPermissions(parameter, 0);
        }

        // Search runs 500 ms after typing stops; debounce emits on a background scheduler, so
        // values move back to the main thread before touching views. The presenter holds each
        // subscription for later disposal.
        presenter.addDispose(RxTextView.textChanges(viewBinding.etSearchContact)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Throwable {
                        search(charSequence.toString());
                    }
                }, e -> e.printStackTrace()));
        // throttleFirst drops repeat clicks within 500 ms so the add screen is not pushed twice.
        presenter.addDispose(RxView.clicks(viewBinding.btnAddContact).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Throwable {
                final AddContactFragment addContactFragment = new AddContactFragment();
                ((SupportFragment) getParentFragment()).start(addContactFragment);
            }
        }));
        // A click on the row that is already selected starts a video call; a click on any other
        // row only selects it. The view tag holds the row's Friend.
        adapter = new ArrayObjectAdapter(new ContactItemPresenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object friend = v.getTag();
                if (selectedAddressBook == friend) {
                    call(1);
                } else {
                    int position = adapter.indexOf(friend);
                    if (position >= 0) {
                        viewBinding.contactList.setSelectedPosition(position);
                    }
                }
            }
        }));
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(adapter);
        viewBinding.contactList.setAdapter(bridgeAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_XSMALL, false);
        // Listeners are added before the async query starts so its results are not missed; the
        // null filter and domain ask for every contact among local friends and LDAP servers.
        int sources = MagicSearch.Source.Friends.toInt() | MagicSearch.Source.LdapServers.toInt();
        LinphoneApplication.coreContext.getContactsManager().getMagicSearch().addListener(magicSearchListener);
        LinphoneApplication.coreContext.getContactsManager().addListener(contactsUpdatedListener);
        LinphoneApplication.coreContext.getContactsManager().getMagicSearch().getContactsListAsync(null, null, sources, MagicSearch.Aggregation.Friend);
        MLog.e(TAG,"sources="+sources);
        viewBinding.contactList.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener(){
            // Remembers the highlighted row so its background can be reset when the selection
            // moves; the Friend is read from that row's root view tag.
            ContactItemPresenter.ContactItemViewHolder selectedViewHolder;
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
                if (selectedViewHolder!=null){
                    selectedViewHolder.itemBinding.getRoot().setBackgroundResource(R.drawable.bg_home_tab_item);
                    selectedViewHolder = null;
                }
                if (child instanceof ItemBridgeAdapter.ViewHolder) {
                    Presenter.ViewHolder viewHolder = ((ItemBridgeAdapter.ViewHolder) child).getViewHolder();
                    if (viewHolder instanceof ContactItemPresenter.ContactItemViewHolder) {
                        selectedViewHolder = (ContactItemPresenter.ContactItemViewHolder) viewHolder;
                        selectedViewHolder.itemBinding.getRoot().setBackgroundResource(R.drawable.bg_home_tab_item_selected);
                    }
                }
                Friend friend = null;
                if (selectedViewHolder!=null){
                    Object tag = selectedViewHolder.itemBinding.getRoot().getTag();
                    if (tag instanceof Friend){
                        friend = (Friend) tag;
                    }
                }
                // A row without a Friend tag leaves the current selection and detail pane
                // unchanged.
                if (friend!=null){
                    updateSelectedContact(friend);
                }
            }
        });


        // Shows whatever the presenter already has before the async search answers.
        presenter.getAddressBookList(null);


        setViewScale(viewBinding.btnVideoCall);
        setViewScale(viewBinding.btnAudioCall);
        setViewScale(viewBinding.btnEdit);
        setViewScale(viewBinding.btnDelete);
        presenter.addDispose(RxView.clicks(viewBinding.btnVideoCall).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Throwable {
                call(1);
            }
        }));
        presenter.addDispose(RxView.clicks(viewBinding.btnAudioCall).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Throwable {
                call(0);
            }
        }));
        presenter.addDispose(RxView.clicks(viewBinding.btnEdit).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Throwable {
                // Opens the add screen in edit mode for the selected friend.
                final AddContactFragment addContactFragment = new AddContactFragment(selectedAddressBook);
                ((SupportFragment) getParentFragment()).start(addContactFragment);
            }
        }));
        presenter.addDispose(RxView.clicks(viewBinding.btnDelete).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Throwable {
                showDeleteDialog();
            }
        }));
    }

    /**
     * Presenter callback. Refreshes the unfiltered cache and shows the full list, which drops any
     * active search filter until the text changes again. It is ignored after onDestroyView.
     */
    @Override
    public void showAddressBookList(FriendList friendList) {
        if (friendList != null && allContacts != null) {
            allContacts.clear();
            if (friendList.getFriends() != null && friendList.getFriends().length != 0) {
                allContacts.addAll(0, Arrays.asList(friendList.getFriends()));
            }
            showAddressBookList(Arrays.asList(friendList.getFriends()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Code 0 is the READ_CONTACTS prompt; on grant the core context fetches contacts.
        if (i == 0) { // READ_CONTACT
            if (ints != null && ints.length > 0 && ints[0] == PackageManager.PERMISSION_GRANTED) {
                MLog.i(TAG, "[Contacts] READ_CONTACTS permission granted");
                LinphoneApplication.coreContext.fetchContacts();
            } else {
                MLog.i(TAG, "[Contacts] READ_CONTACTS permission denied");
            }
        } else if (i == 1) { // WRITE_CONTACT
            if (ints != null && ints.length > 0 && ints[0] == PackageManager.PERMISSION_GRANTED) {
                MLog.i(TAG, "[Contacts] WRITE_CONTACTS permission granted");
            } else {
                MLog.i(TAG, "[Contacts] WRITE_CONTACTS permission denied");
            }
            if (!PermissionHelper.Companion.get().hasReadContactsPermission()){
                MLog.i(TAG,"[Contacts] Asking for READ_CONTACTS permission");
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
            } else {
                LinphoneApplication.coreContext.fetchContacts();
            }
        } else if (i == REQUEST_CALL_PERMISSIONS) {
            // Reading and clearing pendingCallArgs first means a duplicate or stale result finds
            // null and returns.
            CallArgs callArgs = pendingCallArgs;
            pendingCallArgs = null;
            if (callArgs == null) {
                return;
            }

            // Grant state is read again from the system instead of from ints, so the check does
            // not depend on the order of the requested permissions. Example: a video call with
            // microphone granted and camera denied gives cameraGranted false, so only a toast is
            // shown.
            boolean recordAudioGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            boolean cameraGranted = callArgs.getMediaType() != 1
                    || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

            if (recordAudioGranted && cameraGranted) {
                startOutgoingCall(callArgs);
            } else {
                MLog.w(TAG, "event=contact_call_permission_denied microphone=" + recordAudioGranted +
                        " camera=" + cameraGranted);
                toast(R.string.txt_please_authorize);
            }
        }
    }

}
