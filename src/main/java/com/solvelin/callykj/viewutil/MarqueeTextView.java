/*
 * A TextView that always reports itself focused. TextView runs a marquee-ellipsized line only
 * while focused or selected, so these labels scroll without holding real focus.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}
	
	public MarqueeTextView(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public MarqueeTextView(Context context, AttributeSet set, int style) {
		super(context, set, style);
	}
	
	@Override
	public boolean isFocused(){
		return true;
	}
	
	@Override  
	public void draw(Canvas canvas){
        super.draw(canvas);
	}
}
