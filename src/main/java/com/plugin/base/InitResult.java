package com.plugin.base;

/** The pay plug-in base under the name the plug-ins and the manager use. */
public abstract class InitResult extends com.x.vj.InitResult {
}
