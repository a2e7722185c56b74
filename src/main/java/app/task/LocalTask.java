package app.task;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import app.socket.StoredUuidRequest;
import app.websocket.request.CommandRequest;

public class LocalTask<T> extends Observable<T> {
    
    public final CommandRequest source;
    
    public LocalTask(final CommandRequest source) {
        this.source = source;
    }
    
    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> observer) {
        return new ClearingDisposable(new StoredUuidRequest<>(source).subscribe());
    }
    
    @Override
    public String toString() {
        return "BasTsk {" + source.toString() + "}";
    }
}
