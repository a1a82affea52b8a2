/*
 * A Leanback presenter that binds call-history rows. Each CallRecord sets a direction label, one
 * of eight icons chosen by direction, media type and refused status, and its date, remote number
 * and duration. A short press passes the record to the OnItemOperationListener. A long press opens
 * a drop-down menu under the row, whose add-to-contact and delete buttons pass the same record on.
 * The record reaches the menu through the row view's tag, and one popup and one long-click flag
 * are shared by all rows.
 */
package com.gartanix.videomeeting.conference.ui.home.dial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.leanback.widget.Presenter;

import com.gartanix.core.utils.ConstantUtil;
import com.gartanix.core.utils.TimestampUtils;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.CallRecordItemBinding;
import com.gartanix.videomeeting.databinding.CallRecordMoreMenuBinding;
import com.gartanix.videomeeting.debug.MLog;

public class CallRecordPresenter extends Presenter {
    private static final String TAG = "CallRecordPresenter";

    /**
     * The host supplies these callbacks through setListener. Each one receives the CallRecord of
     * the row acted on, and none fires while no listener is set.
     */
    interface OnItemOperationListener {
        void onItemClick(CallRecord callRecord);

        void onItemAddToContact(CallRecord callRecord);

        void onItemDelete(CallRecord callRecord);

    }

    private OnItemOperationListener listener;
    private PopupWindow popupWindow;
    /**
     * A long press sets this flag and the next click on any row clears it. It is shared by all
     * rows and only suppresses the click that follows a long press.
     */
    private boolean isLongClick;

    /**
     * One highlight helper serves the buttons of every menu this presenter opens.
     */
    private final MyFocusHighlightHelper focusHighlightHelper
            = new MyFocusHighlightHelper(4,false);

    /**
     * Builds a fresh menu on every call. The anchor must already carry its CallRecord as its tag,
     * and onBindViewHolder sets that tag before it wires the long press. Both buttons close the
     * popup first and then pass that record to the listener.
     */
    private synchronized void showPopupWindow(View anchor){

        CallRecordMoreMenuBinding binding = CallRecordMoreMenuBinding.inflate(LayoutInflater.from(anchor.getContext()));
        View root = binding.getRoot();
        View.OnFocusChangeListener focusChangeListener=(view, hasFocus) ->{
            focusHighlightHelper.onItemFocused(view,hasFocus);
        };
        binding.btnAddToContact.setOnFocusChangeListener(focusChangeListener);
        binding.btnDelete.setOnFocusChangeListener(focusChangeListener);
        CallRecord tag = (CallRecord) anchor.getTag();
        binding.btnAddToContact.setOnClickListener(v -> {
            if (popupWindow !=null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            if (listener != null){
                listener.onItemAddToContact(tag);
            }
        });
        binding.btnDelete.setOnClickListener(v -> {
            if (popupWindow !=null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            if (listener != null){
                listener.onItemDelete(tag);
            }
        });

        // Only one popup is tracked, so a menu that is still showing is closed before the field is
        // replaced.
        if (popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        // The menu is 6% wider than the row, so a 500 px row gives a 530 px menu, truncated to
        // int. The final true makes the popup focusable, so key focus can move onto its buttons.
        popupWindow = new PopupWindow(root, (int) (anchor.getWidth()*1.06f), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // An empty drawable gives the popup a non-null background, which PopupWindow relies on to
        // dismiss on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null,(Bitmap) null));
        popupWindow.setOnDismissListener(() -> {

        });
        popupWindow.showAsDropDown(anchor);
    }

    static class CallRecordViewHolder  extends Presenter.ViewHolder {
        CallRecordItemBinding binding;
        public CallRecordViewHolder(CallRecordItemBinding binding) {
            super(binding.getRoot());
            this.binding=binding;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        CallRecordViewHolder callRecordViewHolder= (CallRecordViewHolder) viewHolder;
        CallRecord callRecord= (CallRecord) o;
        // Any direction other than CALL_DIR_IN counts as outgoing, and media types other than
        // CALL_VIDEO get audio icons. Only CALL_STATUS_REFUST selects a red icon; every other
        // status uses a selector drawable.
        if (callRecord.getCallDir() == ConstantUtil.CALL_DIR_IN) {
            callRecordViewHolder.binding.callOp.setText(R.string.call_in);
            if (callRecord.getMediaType() == ConstantUtil.CALL_VIDEO) {
                if(callRecord.getCallStatus() == ConstantUtil.CALL_STATUS_REFUST){
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_video_call_in_red);
                }else {
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_video_call_in_selector);
                }
            } else {
                if(callRecord.getCallStatus() == ConstantUtil.CALL_STATUS_REFUST){
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_audio_call_in_red);
                }else {
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_audio_call_in_selector);
                }

            }
        } else {
            if (callRecord.getMediaType() == ConstantUtil.CALL_VIDEO) {
                if(callRecord.getCallStatus() == ConstantUtil.CALL_STATUS_REFUST){
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_video_call_out_red);
                }else {
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_video_call_out_selector);
                }
            } else {
                if(callRecord.getCallStatus() == ConstantUtil.CALL_STATUS_REFUST){
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_audio_call_out_red);
                }else {
                    callRecordViewHolder.binding.image.setBackgroundResource(R.drawable.ic_audio_call_out_selector);
                }

            }
            callRecordViewHolder.binding.callOp.setText(R.string.call_out);
        }
        // getDateTime is divided by 1000 before formatting, so 90000 is passed as 90 and the
        // remainder is dropped.
        callRecordViewHolder.binding.date.setText(TimestampUtils.Companion.toString(callRecord.getDateTime() / 1000, false, true, false, false));
        callRecordViewHolder.binding.name.setText(callRecord.getRemoteNumber());
        callRecordViewHolder.binding.tiem.setText(TimestampUtils.Companion.getDurationFormate((int) callRecord.getCallDuration(),"HH:mm:ss"));

        // showPopupWindow reads this tag to find the row's record, so the tag is reset on every
        // bind of a recycled view.
        callRecordViewHolder.binding.getRoot().setTag(callRecord);
        MLog.e(TAG,"callRecordViewHolder.binding.getRoot()="+callRecordViewHolder.binding.getRoot());
        callRecordViewHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.e(TAG,"onClick");
                if (NoDoubleClickUtil.isFastDoubleClick(2,1000)) {
                    return;
                }
                // The long-press handler returns false, so the same press still ends in a click.
                // This check swallows that click, and the reset restores normal clicks.
                if (listener != null && !isLongClick) {
                    listener.onItemClick(callRecord);
                }
                isLongClick = false;
            }
        });
        callRecordViewHolder.binding.getRoot().setOnLongClickListener(v -> {
            MLog.e(TAG,"onLongClick");
            if (NoDoubleClickUtil.isFastDoubleClick(1,1000)) {
                return false;
            }
            isLongClick = true;
            showPopupWindow(callRecordViewHolder.binding.getRoot());
            // Returning false leaves the event unconsumed, so the click listener still runs
            // afterwards and clears isLongClick.
            return false;
        });
    }

    @Override
    public CallRecordViewHolder onCreateViewHolder(ViewGroup parent){

        return new CallRecordViewHolder(CallRecordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the click and key listeners of a row being recycled; the next bind installs a new
        // click listener.
        CallRecordViewHolder callRecordViewHolder= (CallRecordViewHolder) viewHolder;
        callRecordViewHolder.binding.getRoot().setOnClickListener(null);
        callRecordViewHolder.binding.getRoot().setOnKeyListener(null);
    }
    /**
     * Replaces any earlier listener. Passing null turns every row and menu callback into a no-op.
     */
    public void setListener(OnItemOperationListener listener){
        this.listener = listener;
    }
}
