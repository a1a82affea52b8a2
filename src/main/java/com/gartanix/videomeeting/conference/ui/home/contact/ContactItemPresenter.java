/*
 * Renders Linphone friends as rows of a leanback list. onCreateViewHolder inflates one
 * ContactItemBinding per row, onBindViewHolder fills its name and number text and attaches the
 * click listener given at construction, and onUnbindViewHolder detaches it again before the row is
 * reused. The bound Friend is stored as the root view's tag, which is how the shared listener can
 * tell which contact was clicked.
 */
package com.gartanix.videomeeting.conference.ui.home.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.videomeeting.databinding.ContactItemBinding;
import com.gartanix.videomeeting.debug.MLog;

import org.linphone.core.Address;
import org.linphone.core.Friend;

public class ContactItemPresenter extends Presenter {
    /**
     * One listener serves every row; it gets the clicked Friend from the root view's tag, not from
     * this presenter.
     */
    private View.OnClickListener clickListener;
    private static final String TAG = "ContactItemPresenter";

    public ContactItemPresenter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ContactItemViewHolder holder = (ContactItemViewHolder) viewHolder;
        // Detached here so a recycled row stays inert until the next bind attaches the listener
        // along with its new tag.
        holder.itemBinding.getRoot().setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ContactItemViewHolder holder = (ContactItemViewHolder) viewHolder;
        Friend friend = (Friend) item;
        Address[] addresses = friend.getAddresses();
        // Only logs each address's domain; the text shown below does not depend on it.
        for(Address address:addresses){
            MLog.e(TAG,"friend="+address.getDomain());
        }
        // The name falls back in this order: the friend's name, the display name of its address,
        // then its first phone number. If none of these exist, the name view is cleared.
        if (!TextUtils.isEmpty(friend.getName()))
            holder.itemBinding.name.setText(friend.getName());
        else {
            if (friend.getAddress() != null)
                holder.itemBinding.name.setText(LinphoneUtils.Companion.getDisplayName(friend.getAddress()));
            else {
                if (friend.getPhoneNumbers() != null && friend.getPhoneNumbers().length > 0) {
                    holder.itemBinding.name.setText(friend.getPhoneNumbers()[0]);
                } else {
                    holder.itemBinding.name.setText("");
                }
            }
        }

        String number;
        if (friend.getPhoneNumbers() != null && friend.getPhoneNumbers().length > 0) {
            number = friend.getPhoneNumbers()[0];
        } else if (friend.getAddress() != null && !TextUtils.isEmpty(friend.getAddress().getDomain())) {
            number = friend.getAddress().getDomain();
        } else {
            number = "";
        }
        holder.itemBinding.number.setText(number);
        holder.itemBinding.getRoot().setTag(item);
        holder.itemBinding.getRoot().setOnClickListener(clickListener);
    }

    @Override
    public ContactItemViewHolder onCreateViewHolder(ViewGroup parent) {
        ContactItemBinding itemBinding = ContactItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ContactItemViewHolder(itemBinding);
    }


    static class ContactItemViewHolder extends ViewHolder {

        ContactItemBinding itemBinding;

        public ContactItemViewHolder(ContactItemBinding binding){
            super(binding.getRoot());
            this.itemBinding = binding;
        }
    }
}
