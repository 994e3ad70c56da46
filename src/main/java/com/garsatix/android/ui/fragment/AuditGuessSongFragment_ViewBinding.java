/*
 * Connects AuditGuessSongFragment to its layout. The constructor finds the note TextView and the
 * three category cards in the source view, and gives each card a debouncing listener that forwards
 * to the fragment's onClick. The card views are kept in fields so unbind can remove their
 * listeners and drop every reference. unbind may be called only once per binding.
 */
package com.garsatix.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsatix.android.R;

public class AuditGuessSongFragment_ViewBinding implements Unbinder {
  private AuditGuessSongFragment target;

  private View popularSongView;

  private View loveSongView;

  private View movieSongView;

  @UiThread
  public AuditGuessSongFragment_ViewBinding(final AuditGuessSongFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing from the layout, instead of leaving
    // a null field.
    target.tvMyNote = Utils.findRequiredViewAsType(source, R.id.tv_my_note, "field 'tvMyNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_movie_song, "method 'onClick'");
    movieSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_popular_song, "method 'onClick'");
    popularSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_love_song, "method 'onClick'");
    loveSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditGuessSongFragment target = this.target;
    // target is set to null right after this check, so a second call throws here instead of
    // reaching the view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyNote = null;

    movieSongView.setOnClickListener(null);
    movieSongView = null;
    popularSongView.setOnClickListener(null);
    popularSongView = null;
    loveSongView.setOnClickListener(null);
    loveSongView = null;
  }
}
