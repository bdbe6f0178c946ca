package com.sdk.base;

/** The pay plug-in base under the name the game-center plug-in uses. */
public abstract class BasePayPlugin extends com.plugin.base.BasePayPlugin {
}
