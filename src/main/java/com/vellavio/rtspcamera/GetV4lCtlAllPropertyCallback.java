/*
 * Reports either the full list of property items or an integer failure code.
 */
package com.vellavio.rtspcamera;

import java.util.List;

public interface GetV4lCtlAllPropertyCallback {

    void onSuccess(List<V4lCtlPropertyItem> items);

    void onFailed(int code);
}
