// Stand-in for AwesomeValidation: each registered EditText must fully match its pattern, else it gets setError.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * The style is ignored; the library shows errors as the style says, while this stub only uses
     * setError.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        addValidation(editText, Pattern.compile(regex), errMsg);
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        fields.add(editText);
        patterns.add(pattern);
        errors.add(errMsg);
    }

    public boolean validate() {
        boolean ok = true;
        for (int i = 0; i < fields.size(); i++) {
            if (!patterns.get(i).matcher(fields.get(i).getText().toString()).matches()) {
                fields.get(i).setError(errors.get(i));
                ok = false;
            }
        }
        return ok;
    }

    public void clear() {
        for (EditText e : fields) e.setError(null);
    }
}
