/*
 * Drives a site-name overlay settings screen: it sets up a name field, two switches and a
 * font-colour spinner, then pads and focuses the name field whenever the fragment becomes visible.
 * setSiteName reads every control and packs the values into an int array in a fixed slot order. It
 * stores the name, the enabled flag and that array in the AppConfig singleton, and fills a
 * SiteNameConfig with the same values. The camera TextureView gets a listener whose callbacks do
 * nothing.
 */
package com.gartanix.videomeeting.conference.ui.setting.sitename;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.LedColor;
import com.gartanix.videomeeting.conference.bean.NameValue;
import com.gartanix.videomeeting.conference.bean.SiteNameConfig;
import com.gartanix.videomeeting.conference.constants.AppConfig;
import com.gartanix.videomeeting.conference.utils.DisPlayUtil;
import com.gartanix.videomeeting.databinding.FragmentSiteNameConfigBinding;

import java.util.ArrayList;
import java.util.Arrays;

public class SiteNameConfigFragment extends BaseViewBindingFragment<FragmentSiteNameConfigBinding,EmptyPresenter>  {
    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentSiteNameConfigBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSiteNameConfigBinding.inflate(inflater);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Left padding is 20dp plus the title view's width, so typed text starts after the title.
        // The width is read here, once the view is laid out, because getWidth() returns 0 before
        // measuring.
        viewBinding.etName.getEditText().setPadding(DisPlayUtil.dp2px(requireContext(),20) + viewBinding.etName.getTitleView().getWidth()   ,0,DisPlayUtil.dp2px(requireContext(),5),0);
        viewBinding.etName.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinding.camera.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        initView();
    }

    private void initView() {
        setViewScale(viewBinding.switchShowSiteName);
        setViewScale(viewBinding.switchShowBackground);
        viewBinding.etName.setTitle(R.string.site_name);
        viewBinding.spinnerFontColor.setTitle(R.string.font_color);
        // The list is built from LedColor.values() in declared order, so the white entry's ordinal
        // is also its index in the list.
        viewBinding.spinnerFontColor.setList(new ArrayList<>(Arrays.asList(LedColor.values())),LedColor.LEDCOLOR_WHITE.ordinal());
    }

    private void setSiteName(){
        // This is 1 only when the switch is on and the name is non-empty; with the switch on and
        // an empty name it is 0.
        int enable = viewBinding.switchShowSiteName.isChecked() && !TextUtils.isEmpty(viewBinding.etName.getEditContent()) ? 1 : 0;
        String siteName = viewBinding.etName.getEditContent();
        // The casts assume the spinner items are NameValue objects whose getValue() is the int
        // code stored.
        int fontColor = ((NameValue)viewBinding.spinnerFontColor.getSelectedObject()).getValue();
        int fontTrans = 128;
        int bgEnable = viewBinding.switchShowBackground.isChecked() ? 1 : 0;
        int bgColor = ((NameValue)viewBinding.spinnerBackgroundColor.getSelectedObject()).getValue();
        int bgTrans = 128;
        // The font-size spinner holds strings, and a non-numeric entry makes parseInt throw
        // NumberFormatException.
        int fontSize = Integer.parseInt((String)viewBinding.spinnerFontSize.getSelectedObject());
        int offsetX = 2;
        // offsetY follows the background switch, giving 1 when the background is shown and 0
        // otherwise. It is not put in the array.
        int offsetY = bgEnable;
        int fontType = ((NameValue)viewBinding.spinnerFont.getSelectedObject()).getValue();
        int dispPos = ((NameValue)viewBinding.spinnerLocation.getSelectedObject()).getValue();
        // Slot position is the only key to each value: the leading 14, then enable, font colour
        // and so on up to dispPos. Reordering the entries changes what the stored array means.
        int[] config= new int[]{
                14,
                enable,
                fontColor,
                fontTrans,
                bgEnable,
                bgColor,
                bgTrans,
                fontSize,
                offsetX,
                fontType,
                dispPos};
        //保存显示名称使能状态
        AppConfig.getInstance().setSiteName(siteName);
        AppConfig.getInstance().setShowSiteName(enable == 1);
        AppConfig.getInstance().setSiteNameConfig(config);
        // The object receives the same values as the array plus offsetY and the name, with enable
        // turned into a boolean.
        SiteNameConfig siteNameConfig = new SiteNameConfig();
        siteNameConfig.setEnable(enable != 0);
        siteNameConfig.setFontColor(fontColor);
        siteNameConfig.setFontTrans(fontTrans);
        siteNameConfig.setOffsetY(offsetY);
        siteNameConfig.setBgColor(bgColor);
        siteNameConfig.setBgTrans(bgTrans);
        siteNameConfig.setFontSize(fontSize);
        siteNameConfig.setOffsetX(offsetX);
        siteNameConfig.setFontType(fontType);
        siteNameConfig.setDispPos(dispPos);
        siteNameConfig.setTermName(siteName);
    }
}
