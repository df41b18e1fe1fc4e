// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the callback of HttpUtils.
// HttpUtils calls every method on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Progress of a download: bytes received so far of total (-1 when the reply gives no length). */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
