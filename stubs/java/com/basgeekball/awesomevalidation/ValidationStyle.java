// Stand-in for AwesomeValidation: how errors are shown (only BASIC's setError is drawn).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC, COLORATION, UNDERLABEL, TEXT_INPUT_LAYOUT
}
