/*
 * Wraps a command as an Observable that, on each subscription, sends it through a
 * FireAndForgetRequest and returns a ClearingDisposable around that request's subscription.
 */
package app.task;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import app.socket.FireAndForgetRequest;
import app.websocket.request.CommandRequest;

public class FireAndForgetTask<T> extends Observable<T> {
    
    public final CommandRequest command;
    
    public FireAndForgetTask(final CommandRequest command) {
        this.command = command;
    }
    
    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> observer) {
        // The observer is passed nowhere, so no result or error reaches it from this call.
        return new ClearingDisposable(new FireAndForgetRequest<>(command).subscribe());
    }
    
    @Override
    public String toString() {
        return "BasTsk {" + command.toString() + "}";
    }
}
