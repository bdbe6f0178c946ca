package com.consent;

import com.pelmeren.ConsentDialogActivity;

/** The name under which PrefsManager starts the consent screen, ConsentDialogActivity. */
public class ConsentActivity extends ConsentDialogActivity {
}
