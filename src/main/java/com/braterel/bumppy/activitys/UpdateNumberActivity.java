package com.braterel.bumppy.activitys;

/**
 * Changing the number is the same OTP flow as verifying one (VerityNumberActivity).
 */
public class UpdateNumberActivity extends VerityNumberActivity {

    @Override
    protected String screenTitle() {
        return "Change phone number";
    }
}
