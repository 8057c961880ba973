/*
 * Fresco SimpleDraweeView subclass that adds no behaviour; its four constructors forward unchanged
 * to the superclass, so the view can be built from code, from XML layouts or with a ready-made
 * hierarchy.
 */
package com.ixraren.countdown.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class TupoImageView extends SimpleDraweeView {
  public TupoImageView(Context context) {
    super(context);
  }

  public TupoImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TupoImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TupoImageView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }
}
