/*
 * Stand-in for the HtmlTextView library (org.sufficientlysecure), which is not served here: a
 * TextView that shows its HTML through Html.fromHtml.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView
{
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setText(Html.fromHtml(html));
    }
}
