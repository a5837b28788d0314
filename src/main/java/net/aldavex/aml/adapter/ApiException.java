/*
 * Raised when the API answers an error, and carries the number of the api that failed.
 */
package net.aldavex.aml.adapter;

/**
 * The API answered a request with an error instead of data.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * The api number of the request that failed.
     */
    private final int api;

    public ApiException(int api, String message) {
        super(message);
        this.api = api;
    }

    public int getApi() {
        return api;
    }
}
