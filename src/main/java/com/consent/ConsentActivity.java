package com.consent;

import com.pelmeren.rogtrs;

// Another name of the consent screen, com.pelmeren.rogtrs.
public class ConsentActivity extends rogtrs {
}
