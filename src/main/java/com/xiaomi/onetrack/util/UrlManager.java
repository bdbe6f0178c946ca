package com.xiaomi.onetrack.util;

/** The same singleton as UrlProvider, under the name the cloud config uses. */
public class UrlManager extends UrlProvider {
}
