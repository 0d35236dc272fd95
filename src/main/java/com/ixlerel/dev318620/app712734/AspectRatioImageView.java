/*
 * ImageView that sizes itself from its drawable's intrinsic aspect ratio. The dominantMeasurement
 * bits choose which side drives the other: width, height, or both, where both fits the image
 * inside the available box. The available space is the measure spec size minus padding. When a
 * ratio-driving ancestor id is set, the space can be capped further by a fraction of that
 * ancestor's size. Without a drawable, a driving mode, or a positive intrinsic size, measuring
 * falls back to the plain ImageView.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	
	final private boolean widthDriven;		/* true if the width is dominant (i.e., the height is calculated from the width) */
	final private boolean heightDriven;
	/**
	 * Holds -1 when the attribute is absent, and that value turns off the ancestor-based limit.
	 */
	final private int ratioParentId;
	final private double widthRatio;
	final private double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyles, 0);
		// dominantMeasurement is read as bit flags: 1 for width, 2 for height, and 3 for both. The
		// default 0 sets neither flag and leaves normal ImageView measuring.
		widthDriven = (a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, 0) & 1) == 1;
		heightDriven = (a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, 0) & 2) == 2;
		ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioDrivingParent, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		a.recycle();
	}	
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* the available space is the spec'd size minus the padding; it may be further
		   limited by a ratio of the size of the ancestor given as ratio driving parent */

		int widthPadding = getPaddingLeft() + getPaddingRight();
		int heightPadding = getPaddingTop() + getPaddingBottom();
		double availableWidth = MeasureSpec.getSize( widthMeasureSpec ) - widthPadding;
		double availableHeight = MeasureSpec.getSize( heightMeasureSpec ) - heightPadding;
		double ratioWidth = -1.0;
		double ratioHeight = -1.0;
		double widthFactor = 1.0;		/* this is the factor by which the width is scaled. */
		double heightFactor = 1.0;		/* this is the factor by which the height is scaled. */
		
		// The ancestor is searched for only when an id is given and at least one ratio differs
		// from 1.0. With both ratios at 1.0 the search is skipped.
		if ( ratioParentId != -1 && ( widthRatio != 1.0 || heightRatio != 1.0 ) ) {
			View root = this;
			ViewParent parent = this.getParent();
			while( parent != null ) {
				root = (View)parent;
				// Walks up the parent chain and stops at the first ancestor whose id matches;
				// setting parent to null ends the loop. If no ancestor matches, the available
				// space stays unchanged.
				if ( root.getId() == this.ratioParentId ) {
					parent = null;
		
					ViewGroup.LayoutParams rlParams = root.getLayoutParams();
					if ( rlParams != null ) {					
						// MATCH_PARENT and WRAP_CONTENT are negative, so a fixed layout size is
						// used only when it is positive. Otherwise the ancestor's last measured
						// size is used. For example, an ancestor 400 wide with widthRatio 0.5 and
						// 20 padding gives 180.
						if ( rlParams.width > 0 ) {
							ratioWidth = rlParams.width * widthRatio - widthPadding;
						} else {
							ratioWidth = root.getMeasuredWidth() * widthRatio - widthPadding;
						}
						if ( rlParams.height > 0 ) {
							ratioHeight = rlParams.height * heightRatio - heightPadding;
						} else {
							ratioHeight = root.getMeasuredHeight() * heightRatio - heightPadding;
						}
						// The ratio can only shrink the available space, never enlarge it. A
						// non-positive result is ignored.
						if ( ratioWidth > 0 && availableWidth > ratioWidth ) {
							availableWidth = ratioWidth;
						}
						if ( ratioHeight > 0 && availableHeight > ratioHeight ) {
							availableHeight = ratioHeight;
						}
					}
				} else {
					parent = root.getParent();
				}
			}
		}

		Drawable img = getDrawable();
		if ( img != null ) {
			if ( widthDriven && heightDriven ) {
				double intrinsicWidth = img.getIntrinsicWidth();
				double intrinsicHeight = img.getIntrinsicHeight();
				if ( intrinsicWidth > 0.0 && intrinsicHeight > 0.0 ) {
					widthFactor = Math.abs( availableWidth / intrinsicWidth );
					heightFactor = Math.abs( availableHeight / intrinsicHeight );
					// Taking the smaller factor makes the image fit on both sides. For example,
					// 300x200 available with a 100x100 image gives factors 3 and 2, so with scale
					// 2 it measures 200x200 plus padding.
					double scaleFactor = Math.min(widthFactor, heightFactor);
					super.onMeasure( MeasureSpec.makeMeasureSpec( (int)( scaleFactor * intrinsicWidth + 0.5) + widthPadding, MeasureSpec.EXACTLY), 
							MeasureSpec.makeMeasureSpec( (int)( scaleFactor * intrinsicHeight + 0.5) + heightPadding, MeasureSpec.EXACTLY) );
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
				}
			} else if ( widthDriven ) {
				double intrinsicWidth = img.getIntrinsicWidth();
				if ( intrinsicWidth > 0.0 ) {
					double intrinsicHeight = img.getIntrinsicHeight();
					// The width spec passes through unchanged, and the height is set exactly to
					// the available width times the drawable's height/width ratio, rounded by
					// adding 0.5. For example, 300 available with a 200x100 image gives 150 plus
					// padding.
					super.onMeasure( widthMeasureSpec,
							MeasureSpec.makeMeasureSpec( ( (int)( availableWidth * intrinsicHeight / intrinsicWidth + 0.5 ) ) + heightPadding, MeasureSpec.EXACTLY) );
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if ( heightDriven ) {
				double intrinsicHeight = img.getIntrinsicHeight();
				if ( intrinsicHeight > 0.0 ) {
					double intrinsicWidth = img.getIntrinsicWidth();
					// Mirror of the width-driven case: the width is set exactly from the available
					// height and the drawable's width/height ratio, and the height spec passes
					// through.
					super.onMeasure( MeasureSpec.makeMeasureSpec( ( (int)( availableHeight * intrinsicWidth / intrinsicHeight + 0.5 ) ) + widthPadding, MeasureSpec.EXACTLY), 
							heightMeasureSpec );
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}	
	}
}
