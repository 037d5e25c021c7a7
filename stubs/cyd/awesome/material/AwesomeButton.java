/*
 * Stand-in for the AwesomeButton view library, which is not served here: a plain button.
 */
package cyd.awesome.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AwesomeButton extends Button {

    public AwesomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
