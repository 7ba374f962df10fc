// Stand-in for the SDK UI's data callback (outside code that no registry serves): called on the
// main thread with the fetched list, or without one when the fetch failed.
package com.rd.veuisdk.mvp.model;

import java.util.List;

public interface ICallBack<T> {
    void onSuccess(List<T> list);

    void onFailed();
}
