/* Stand-in for NodeMedia's player callback, which no registry serves. */
package cn.nodemedia;

public interface NodePlayerDelegate {
    void onEventCallback(NodePlayer player, int event, String msg);
}
