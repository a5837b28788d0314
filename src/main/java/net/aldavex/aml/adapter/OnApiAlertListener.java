/*
 * Receives an API code with its Params and ApiException on alert.
 */
package net.aldavex.aml.adapter;

public interface OnApiAlertListener {
    public void onApiAlert(int api, Params p, ApiException e);
}
