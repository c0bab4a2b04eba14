// Stand-in for AutoLinkTextView: a TextView whose #tags, @mentions, URLs, phones, e-mails and custom-regex matches are coloured, clickable spans.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {
    private static final Pattern HASHTAG = Pattern.compile("(?:^|\\s|$)#[\\p{L}0-9_]*");
    private static final Pattern MENTION = Pattern.compile("(?:^|\\s|$|[.])@[\\p{L}0-9_]*");
    private final List<AutoLinkMode> modes = new ArrayList<>();
    private final Map<AutoLinkMode, Integer> colors = new EnumMap<>(AutoLinkMode.class);
    private Pattern customPattern;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        modes.addAll(Arrays.asList(autoLinkModes));
    }

    public void setCustomRegex(String regex) {
        customPattern = Pattern.compile(regex);
    }

    public void setHashtagModeColor(int color) {
        colors.put(AutoLinkMode.MODE_HASHTAG, color);
    }

    public void setUrlModeColor(int color) {
        colors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setCustomModeColor(int color) {
        colors.put(AutoLinkMode.MODE_CUSTOM, color);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setAutoLinkText(String text) {
        SpannableString s = new SpannableString(text);
        for (AutoLinkMode mode : modes) {
            Pattern p = pattern(mode);
            if (p == null) continue;
            Matcher m = p.matcher(text);
            while (m.find()) {
                if (m.end() > m.start() && s.getSpans(m.start(), m.end(), ClickableSpan.class).length == 0) {
                    s.setSpan(new LinkSpan(mode, m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(s);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Pattern pattern(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG: return HASHTAG;
            case MODE_MENTION: return MENTION;
            case MODE_URL: return Patterns.WEB_URL;
            case MODE_PHONE: return Patterns.PHONE;
            case MODE_EMAIL: return Patterns.EMAIL_ADDRESS;
            default: return customPattern;
        }
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matched;

        LinkSpan(AutoLinkMode mode, String matched) {
            this.mode = mode;
            this.matched = matched;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onAutoLinkTextClick(mode, matched);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            Integer c = colors.get(mode);
            ds.setColor(c != null ? c : Color.RED);
            ds.setUnderlineText(false);
        }
    }
}
