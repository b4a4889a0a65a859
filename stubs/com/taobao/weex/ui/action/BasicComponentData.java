/* Stand-in for the Weex SDK's component data, which the components only hand on. */
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
