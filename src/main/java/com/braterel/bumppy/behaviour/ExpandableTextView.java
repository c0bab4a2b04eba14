/*
 * Text view that shows its text cut to a set length with a "more" marker and switches to the full
 * text on each click. setText stores the full text and a trimmed copy, and applyText passes
 * whichever copy the trimmed flag selects to the parent's setText.
 */
package com.braterel.bumppy.behaviour;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braterel.bumppy.R;

public class ExpandableTextView extends android.support.v7.widget.AppCompatTextView {

    public CharSequence setTextOrg(CharSequence s){
        return s;
    }

    // number of characters shown while the text is trimmed, read from the styled attributes
    private int trimLength;

    private CharSequence originalText;
    private CharSequence displayText;
    /**
     * True shows the trimmed copy; each click inverts it.
     */
    private boolean trimmed = true;
    private BufferType bufferType;

    public ExpandableTextView(Context context){
        this(context, null);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Reads the styleable's first attribute, defaulting to 200.
        setTrimLength(arr.getInt(0, 200));
        arr.recycle();

        // toggle between trimmed and full text on click
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimmed = !trimmed;
                applyText();
                requestFocusFromTouch();
            }
        });
    }

    private void applyText(){
        // Calls the parent's setText directly, so the override below does not overwrite
        // originalText.
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText(){
        return trimmed ? displayText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        displayText = getTrimmedText(text);
        bufferType = type;
        applyText(); // display the text
    }

    private CharSequence getTrimmedText(CharSequence text) {
        /*If the original text is longer than trimLength, cut it and append a "more" marker. */
        if (originalText != null && originalText.length() > trimLength) {
            return new SpannableStringBuilder(originalText, 0, trimLength+1).append("......more");
        } else {
            return originalText;
        }
    }

    public CharSequence getOriginalText(){
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Recomputes the trimmed copy and redraws at once; during construction originalText is
        // still null, so null is displayed.
        displayText = getTrimmedText(originalText);
        applyText();
    }

    public int getTrimLength() {
        return trimLength;
    }

    public int getOriginalTextLength() {
        // Throws NullPointerException when no text has been set.
        return originalText.length();
    }

}
