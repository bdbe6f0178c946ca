package com.consent;

import com.pelmeren.rogtrs;

/** The name under which PrefsManager starts the consent screen, rogtrs. */
public class ConsentActivity extends rogtrs {
}
