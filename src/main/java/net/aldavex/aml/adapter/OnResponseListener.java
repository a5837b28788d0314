package net.aldavex.aml.adapter;

/**서버로 부터 응답을 받았을 때*/
public interface OnResponseListener {
    /**
     * api tells which request answered. The result's type depends on it, so callers cast.
     */
    public void onResponseReceived(int api, Object result);
}
