/*
 * Binds the fragment_meeting layout, a FrameLayout root, to twenty-three typed views. These are
 * containers, TextureViews for video surfaces, avatar and microphone ImageViews, and plain View
 * fields. inflate builds the tree and passes its root to bind, which resolves every ID in
 * alphabetical order of ID name and builds the binding only when all are found. Each field is
 * final and set once, so an instance always describes one fixed tree. If a view's type changes in
 * the layout, the matching local, field and constructor parameter types have to change together.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentMeetingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView auxAvatar;

  @NonNull
  public final FrameLayout auxContainer;

  /**
   * Typed as plain View, so only View methods such as setVisibility or setBackground are available
   * on it without a cast; the same holds for remoteFrameCover, secBg and the four view fields.
   */
  @NonNull
  public final View auxFrameCover;

  /**
   * A TextureView's SurfaceTexture is null until the view is attached and its surface is
   * available, so code rendering into auxVideo, localSecVideo, remoteVideo or secVideo has to wait
   * for that.
   */
  @NonNull
  public final TextureView auxVideo;

  @NonNull
  public final ImageView avatar;

  /**
   * A nested ConstraintLayout found by cl_parent, distinct from the FrameLayout root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ImageView closeMicAux;

  @NonNull
  public final ImageView closeMicLocal;

  @NonNull
  public final ImageView closeMicRemote;

  @NonNull
  public final FrameLayout localContainer;

  @NonNull
  public final TextureView localSecVideo;

  @NonNull
  public final FrameLayout menuContainer;

  @NonNull
  public final FrameLayout remoteContainer;

  @NonNull
  public final View remoteFrameCover;

  @NonNull
  public final TextureView remoteVideo;

  @NonNull
  public final ImageView secAvatar;

  @NonNull
  public final View secBg;

  @NonNull
  public final FrameLayout secContainer;

  @NonNull
  public final TextureView secVideo;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewBigPic;

  @NonNull
  public final View viewHalfLeft;

  @NonNull
  public final View viewHalfRight;

  /**
   * Seven View, six ImageView, five FrameLayout and four TextureView parameters share types, so
   * swapping two of the same type in the call at the end of bind would still compile; argument
   * order must follow this list.
   */
  private FragmentMeetingBinding(@NonNull FrameLayout rootView, @NonNull ImageView auxAvatar,
      @NonNull FrameLayout auxContainer, @NonNull View auxFrameCover,
      @NonNull TextureView auxVideo, @NonNull ImageView avatar,
      @NonNull ConstraintLayout clParent, @NonNull ImageView closeMicAux,
      @NonNull ImageView closeMicLocal, @NonNull ImageView closeMicRemote,
      @NonNull FrameLayout localContainer, @NonNull TextureView localSecVideo,
      @NonNull FrameLayout menuContainer, @NonNull FrameLayout remoteContainer,
      @NonNull View remoteFrameCover, @NonNull TextureView remoteVideo,
      @NonNull ImageView secAvatar, @NonNull View secBg, @NonNull FrameLayout secContainer,
      @NonNull TextureView secVideo, @NonNull View viewBg, @NonNull View viewBigPic,
      @NonNull View viewHalfLeft, @NonNull View viewHalfRight) {
    this.rootView = rootView;
    this.auxAvatar = auxAvatar;
    this.auxContainer = auxContainer;
    this.auxFrameCover = auxFrameCover;
    this.auxVideo = auxVideo;
    this.avatar = avatar;
    this.clParent = clParent;
    this.closeMicAux = closeMicAux;
    this.closeMicLocal = closeMicLocal;
    this.closeMicRemote = closeMicRemote;
    this.localContainer = localContainer;
    this.localSecVideo = localSecVideo;
    this.menuContainer = menuContainer;
    this.remoteContainer = remoteContainer;
    this.remoteFrameCover = remoteFrameCover;
    this.remoteVideo = remoteVideo;
    this.secAvatar = secAvatar;
    this.secBg = secBg;
    this.secContainer = secContainer;
    this.secVideo = secVideo;
    this.viewBg = viewBg;
    this.viewBigPic = viewBigPic;
    this.viewHalfLeft = viewHalfLeft;
    this.viewHalfRight = viewHalfRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true fails at addView; a non-null parent with false only
   * lends layout params to the inflated root.
   */
  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    // For a layout lacking only close_mic_remote, the first eight lookups succeed, id then holds
    // R.id.close_mic_remote, and none of the fourteen later IDs is searched.
    missingId: {
      id = R.id.aux_avatar;
      ImageView auxAvatar = ViewBindings.findChildViewById(rootView, id);
      if (auxAvatar == null) {
        break missingId;
      }

      id = R.id.aux_container;
      FrameLayout auxContainer = ViewBindings.findChildViewById(rootView, id);
      if (auxContainer == null) {
        break missingId;
      }

      id = R.id.aux_frame_cover;
      View auxFrameCover = ViewBindings.findChildViewById(rootView, id);
      if (auxFrameCover == null) {
        break missingId;
      }

      id = R.id.aux_video;
      // findChildViewById is generic, so the cast to TextureView happens at this assignment; a
      // view of another type under aux_video throws ClassCastException here rather than breaking
      // out.
      TextureView auxVideo = ViewBindings.findChildViewById(rootView, id);
      if (auxVideo == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cl_parent;
      // Lookups search the subtree below rootView, so views nested inside cl_parent are found from
      // the root just as direct children are.
      ConstraintLayout clParent = ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.close_mic_aux;
      ImageView closeMicAux = ViewBindings.findChildViewById(rootView, id);
      if (closeMicAux == null) {
        break missingId;
      }

      id = R.id.close_mic_local;
      ImageView closeMicLocal = ViewBindings.findChildViewById(rootView, id);
      if (closeMicLocal == null) {
        break missingId;
      }

      id = R.id.close_mic_remote;
      ImageView closeMicRemote = ViewBindings.findChildViewById(rootView, id);
      if (closeMicRemote == null) {
        break missingId;
      }

      id = R.id.local_container;
      FrameLayout localContainer = ViewBindings.findChildViewById(rootView, id);
      if (localContainer == null) {
        break missingId;
      }

      id = R.id.local_sec_video;
      TextureView localSecVideo = ViewBindings.findChildViewById(rootView, id);
      if (localSecVideo == null) {
        break missingId;
      }

      id = R.id.menu_container;
      FrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.remote_container;
      FrameLayout remoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteContainer == null) {
        break missingId;
      }

      id = R.id.remote_frame_cover;
      View remoteFrameCover = ViewBindings.findChildViewById(rootView, id);
      if (remoteFrameCover == null) {
        break missingId;
      }

      id = R.id.remote_video;
      TextureView remoteVideo = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideo == null) {
        break missingId;
      }

      id = R.id.sec_avatar;
      ImageView secAvatar = ViewBindings.findChildViewById(rootView, id);
      if (secAvatar == null) {
        break missingId;
      }

      id = R.id.sec_bg;
      View secBg = ViewBindings.findChildViewById(rootView, id);
      if (secBg == null) {
        break missingId;
      }

      id = R.id.sec_container;
      FrameLayout secContainer = ViewBindings.findChildViewById(rootView, id);
      if (secContainer == null) {
        break missingId;
      }

      id = R.id.sec_video;
      TextureView secVideo = ViewBindings.findChildViewById(rootView, id);
      if (secVideo == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_big_pic;
      View viewBigPic = ViewBindings.findChildViewById(rootView, id);
      if (viewBigPic == null) {
        break missingId;
      }

      id = R.id.view_half_left;
      View viewHalfLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewHalfLeft == null) {
        break missingId;
      }

      id = R.id.view_half_right;
      View viewHalfRight = ViewBindings.findChildViewById(rootView, id);
      if (viewHalfRight == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root, matching getRoot.
      return new FragmentMeetingBinding((FrameLayout) rootView, auxAvatar, auxContainer,
          auxFrameCover, auxVideo, avatar, clParent, closeMicAux, closeMicLocal, closeMicRemote,
          localContainer, localSecVideo, menuContainer, remoteContainer, remoteFrameCover,
          remoteVideo, secAvatar, secBg, secContainer, secVideo, viewBg, viewBigPic, viewHalfLeft,
          viewHalfRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
