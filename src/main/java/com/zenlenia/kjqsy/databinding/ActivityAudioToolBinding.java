/*
 * Gives typed, direct access to the audio tool screen's views. These are 23 required children: a
 * banner view, an image, a button, two text inputs, two seek bars, seven linear layouts and nine
 * text views. Either inflate overload builds the tree from R.layout.activity_audio_tool and passes
 * it to bind. bind constructs the binding only when every child is found by id, and otherwise
 * throws with the first missing id. All fields are final and set once.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityAudioToolBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; unlike the 23 children it is never looked up
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.banner_ad_audio_tool and typed as the imported BannerView, so the view under
   * that id must be of that class or a subclass.
   */
  @NonNull
  public final BannerView adBannerAudioTool;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout fileInfoLayout;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final EditText endTimeInput;

  @NonNull
  public final Button processButton;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout secondAudioLayout;

  @NonNull
  public final LinearLayout secondFileInfoLayout;

  @NonNull
  public final TextView secondFileNameText;

  @NonNull
  public final TextView pauseLabel;

  @NonNull
  public final TextView secondDurationText;

  @NonNull
  public final LinearLayout selectFileLayout;

  @NonNull
  public final LinearLayout selectSecondFileLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Bound to R.id.seekbar_pause; field names and ids often differ in word order, so search by id
   * when tracing a view from the layout.
   */
  @NonNull
  public final SeekBar pauseSeekBar;

  @NonNull
  public final EditText startTimeInput;

  @NonNull
  public final TextView volumeLabel;

  @NonNull
  public final TextView volumeSectionTip;

  @NonNull
  public final TextView volumeSectionTitle;

  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final LinearLayout volumeSettingsLayout;

  @NonNull
  public final LinearLayout timeSettingsLayout;

  /**
   * Takes 24 views, among them nine TextViews, seven LinearLayouts, two EditTexts and two
   * SeekBars, in field order rather than lookup order; same-typed arguments are interchangeable to
   * the compiler, so swapping, say, startTimeInput and endTimeInput in the call from bind would
   * compile and bind the wrong views.
   */
  private ActivityAudioToolBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView adBannerAudioTool, @NonNull ImageView backIcon,
      @NonNull LinearLayout fileInfoLayout, @NonNull TextView fileNameText,
      @NonNull EditText endTimeInput, @NonNull Button processButton,
      @NonNull TextView durationText, @NonNull LinearLayout secondAudioLayout,
      @NonNull LinearLayout secondFileInfoLayout, @NonNull TextView secondFileNameText,
      @NonNull TextView pauseLabel, @NonNull TextView secondDurationText,
      @NonNull LinearLayout selectFileLayout,
      @NonNull LinearLayout selectSecondFileLayout, @NonNull TextView titleText,
      @NonNull SeekBar pauseSeekBar, @NonNull EditText startTimeInput,
      @NonNull TextView volumeLabel, @NonNull TextView volumeSectionTip,
      @NonNull TextView volumeSectionTitle, @NonNull SeekBar volumeSeekBar,
      @NonNull LinearLayout volumeSettingsLayout,
      @NonNull LinearLayout timeSettingsLayout) {
    this.rootView = rootView;
    this.adBannerAudioTool = adBannerAudioTool;
    this.backIcon = backIcon;
    this.fileInfoLayout = fileInfoLayout;
    this.fileNameText = fileNameText;
    this.endTimeInput = endTimeInput;
    this.processButton = processButton;
    this.durationText = durationText;
    this.secondAudioLayout = secondAudioLayout;
    this.secondFileInfoLayout = secondFileInfoLayout;
    this.secondFileNameText = secondFileNameText;
    this.pauseLabel = pauseLabel;
    this.secondDurationText = secondDurationText;
    this.selectFileLayout = selectFileLayout;
    this.selectSecondFileLayout = selectSecondFileLayout;
    this.titleText = titleText;
    this.pauseSeekBar = pauseSeekBar;
    this.startTimeInput = startTimeInput;
    this.volumeLabel = volumeLabel;
    this.volumeSectionTip = volumeSectionTip;
    this.volumeSectionTitle = volumeSectionTitle;
    this.volumeSeekBar = volumeSeekBar;
    this.volumeSettingsLayout = volumeSettingsLayout;
    this.timeSettingsLayout = timeSettingsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioToolBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no LayoutParams and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so parent only supplies LayoutParams for the
    // root; attachToParent true therefore needs a non-null parent, and the view is bound the same
    // way either way.
    View root = inflater.inflate(R.layout.activity_audio_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioToolBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break out of this labeled block id
    // holds the missing view's id. The 23 lookups run in id-name order and stop at the first
    // absence: if seekbar_volume and tv_title were both missing, only seekbar_volume would be
    // reported and later lookups would not run.
    missingId: {
      id = R.id.banner_ad_audio_tool;
      // findChildViewById returns null when no descendant of rootView carries the id; its generic
      // result is cast to BannerView at this assignment, so a view of another class under this id
      // throws ClassCastException instead of reaching the null check.
      BannerView adBannerAudioTool = ViewBindings.findChildViewById(rootView, id);
      if (adBannerAudioTool == null) {
        break missingId;
      }

      id = R.id.btn_process;
      Button processButton = ViewBindings.findChildViewById(rootView, id);
      if (processButton == null) {
        break missingId;
      }

      id = R.id.et_end_time;
      EditText endTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (endTimeInput == null) {
        break missingId;
      }

      id = R.id.et_start_time;
      EditText startTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (startTimeInput == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.layout_file_info;
      LinearLayout fileInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoLayout == null) {
        break missingId;
      }

      id = R.id.layout_second_audio;
      LinearLayout secondAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondAudioLayout == null) {
        break missingId;
      }

      id = R.id.layout_second_file_info;
      LinearLayout secondFileInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondFileInfoLayout == null) {
        break missingId;
      }

      id = R.id.layout_select_file;
      LinearLayout selectFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectFileLayout == null) {
        break missingId;
      }

      id = R.id.layout_select_second_file;
      LinearLayout selectSecondFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectSecondFileLayout == null) {
        break missingId;
      }

      id = R.id.layout_time_settings;
      LinearLayout timeSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeSettingsLayout == null) {
        break missingId;
      }

      id = R.id.layout_volume_settings;
      LinearLayout volumeSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeSettingsLayout == null) {
        break missingId;
      }

      id = R.id.seekbar_pause;
      SeekBar pauseSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (pauseSeekBar == null) {
        break missingId;
      }

      id = R.id.seekbar_volume;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.tv_pause_label;
      TextView pauseLabel = ViewBindings.findChildViewById(rootView, id);
      if (pauseLabel == null) {
        break missingId;
      }

      id = R.id.tv_second_duration;
      TextView secondDurationText = ViewBindings.findChildViewById(rootView, id);
      if (secondDurationText == null) {
        break missingId;
      }

      id = R.id.tv_second_file_name;
      TextView secondFileNameText = ViewBindings.findChildViewById(rootView, id);
      if (secondFileNameText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_volume_label;
      TextView volumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      id = R.id.tv_volume_section_tip;
      TextView volumeSectionTip = ViewBindings.findChildViewById(rootView, id);
      if (volumeSectionTip == null) {
        break missingId;
      }

      id = R.id.tv_volume_section_title;
      TextView volumeSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (volumeSectionTitle == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; the cast requires the layout's root element to
      // be a LinearLayout.
      return new ActivityAudioToolBinding((LinearLayout) rootView, adBannerAudioTool, backIcon,
          fileInfoLayout, fileNameText, endTimeInput, processButton, durationText,
          secondAudioLayout, secondFileInfoLayout, secondFileNameText, pauseLabel,
          secondDurationText, selectFileLayout, selectSecondFileLayout, titleText, pauseSeekBar,
          startTimeInput, volumeLabel, volumeSectionTip, volumeSectionTitle, volumeSeekBar,
          volumeSettingsLayout, timeSettingsLayout);
    }
    // Reached only via a break; getResourceName turns the int id into package:id/name text so the
    // message names the view, for example ...:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing a required view fails here at bind time, before any field can be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
