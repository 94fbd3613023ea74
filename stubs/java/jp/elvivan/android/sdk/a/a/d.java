// Stands in for the sign-in SDK's internal future (jp.elvivan.android.sdk.a.a.d): completes once, with a result or an error, and tells its listeners.
package jp.elvivan.android.sdk.a.a;

import java.util.ArrayList;
import java.util.List;

import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;
import jp.elvivan.android.sdk.api.FutureStatus;

public class d<RO> implements ApiRequestFuture<RO> {

    private final List<ApiRequestFutureListener<RO>> listeners = new ArrayList<>();
    private FutureStatus status = FutureStatus.PROCESSING;
    private RO response;

    @Override
    public synchronized FutureStatus getStatus() {
        return status;
    }

    @Override
    public synchronized RO getResponseObject() {
        return response;
    }

    /** 已完成时立即通知 */
    public void addListener(ApiRequestFutureListener<RO> listener) {
        synchronized (this) {
            if (status == FutureStatus.PROCESSING) {
                listeners.add(listener);
                return;
            }
        }
        listener.requestComplete(this);
    }

    /** 以结果完成 */
    @SuppressWarnings("unchecked")
    public void a(Object result) {
        finish(FutureStatus.SUCCESS, (RO) result);
    }

    /** 以错误完成（错误本身不保留） */
    public void a(Throwable error) {
        finish(FutureStatus.FAILED, null);
    }

    private void finish(FutureStatus newStatus, RO result) {
        List<ApiRequestFutureListener<RO>> toCall;
        synchronized (this) {
            if (status != FutureStatus.PROCESSING) {
                return;
            }
            status = newStatus;
            response = result;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ApiRequestFutureListener<RO> l : toCall) {
            l.requestComplete(this);
        }
    }
}
