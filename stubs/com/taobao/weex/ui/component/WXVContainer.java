/* Stand-in for the Weex SDK's container component, which the components only hand on. */
package com.taobao.weex.ui.component;

public class WXVContainer {
}
