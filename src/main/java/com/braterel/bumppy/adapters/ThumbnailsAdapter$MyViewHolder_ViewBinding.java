/*
 * Finds the thumbnail and filter_name views in an inflated row and stores them in a
 * ThumbnailsAdapter.MyViewHolder's fields, and unbind clears those fields. Each lookup throws if
 * its view is absent from the row.
 */
package com.braterel.bumppy.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braterel.bumppy.R;

public class ThumbnailsAdapter$MyViewHolder_ViewBinding implements Unbinder {

  private ThumbnailsAdapter.MyViewHolder target;

  @UiThread
  public ThumbnailsAdapter$MyViewHolder_ViewBinding(ThumbnailsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThumbnailsAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.filterName = null;
  }
}
