/*
 * Callback that receives one string message passed between engine and plugins.
 */
package com.bw.plugin;

public interface IPluginListener {
    void onMsg(String msg);
}
