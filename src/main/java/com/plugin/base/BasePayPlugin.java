package com.plugin.base;

/** The pay plug-in base under the name the plug-ins and the manager use. */
public abstract class BasePayPlugin extends com.x.vj.BasePayPlugin {
}
