// Stand-in for another ad SDK's marker of its in-app Activity.
package com.qq.e.base;

public interface IInApp {
}
