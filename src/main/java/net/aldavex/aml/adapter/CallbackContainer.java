/*
 * Packs a response listener, API code and result into a Runnable so delivery can run later; a null
 * listener makes run do nothing.
 */
package net.aldavex.aml.adapter;

public class CallbackContainer implements Runnable {
    private OnResponseListener _callback;
    private int _api;
    private Object _result;

    public CallbackContainer(OnResponseListener callback, int api, Object result) {
        _callback = callback;
        _api      = api;
        _result   = result;
    }
    
    public void run() {
        if (_callback != null) {
            _callback.onResponseReceived(_api, _result);
        }
    }
}
