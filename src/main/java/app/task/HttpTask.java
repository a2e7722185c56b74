/*
 * Runs one HTTP request through RequestManager and delivers the outcome to observers.
 * subscribeWith registers the callback, then enqueue schedules execute on the background executor.
 * execute blocks on the request, decides whether it succeeded, reads and parses the body, and
 * reports the result through notifyNext or notifyError. The parser and the response check are read
 * only when execute runs, so set them before subscribing.
 */
package app.task;

import com.cytezo.core.api.RequestManager;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.Transformer;
import app.functional.ValuePredicate;
import app.observable.Observable;
import app.support.GsonHolder;
import app.util3.AppExecutors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTask<T> extends Observable<T> {
    
    public final Request request;
    
    /**
     * Optional. When it accepts a response, that response counts as success even with a non-2xx
     * status.
     */
    public ValuePredicate<Response> responseCheck = null;
    public Transformer<String, ? extends T> parser = null;
    
    
    public HttpTask(final Request httpRequest) {
        this.request = httpRequest;
    }
    
    private void runRequest() {
        execute();
    }
    
    public static Object parseJson(final Class<?> classType, final String json) {
        return GsonHolder.getGson().fromJson(json, classType);
    }
    
    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        enqueue();
        return new ClearingDisposable(this);
    }
    
    public final void execute() {
        try {
            
            final Response response = RequestManager.getInstance().execute(request);
            
            // With no check, a 404 Not Found reaches the else branch and reports "HTTP request
            // <url>: invalid, 404/Not Found". The same happens when the check rejects the
            // response.
            final boolean isCustomSuccess = responseCheck != null && responseCheck.test(response);
            
            if (isCustomSuccess || response.isSuccessful()) {
                
                final ResponseBody body = response.body();
                if (body != null) {
                    // The body can be read only once. Exceptions from reading it or from the
                    // parser go to the catch and become notifyError.
                    final String data = body.string();
                    
                    if (parser != null) {
                        notifyNext(parser.transform(data));
                    } else {
                        // Without a parser, the raw body string is passed on, cast to T.
                        notifyNext((T) data);
                    }
                } else {
                    notifyError(new Exception(String.format("HTTP request %s: ResponseBody == null", request.url())));
                }
                
                response.close();
            } else {
                response.close();
                notifyError(new Exception(String.format("HTTP request %s: invalid, %s/%s", request.url(), response.code(), response.message())));
            }
        } catch (Exception e) {
            notifyError(e);
        }
    }
    
    public final void enqueue() {
        AppExecutors.backgroundExecutor.execute(this::runRequest);
    }
    
    
    public HttpTask<T> setParser(final Transformer<String, ? extends T> parser) {
        this.parser = parser;
        return this;
    }
    
    /**
     * Uses the shared Gson instance to map the body text onto classType.
     */
    public HttpTask<T> parseAs(final Class<T> classType) {
        return setParser(json -> (T) parseJson(classType, json));
    }
    
    public HttpTask<T> setResponseCheck(ValuePredicate<Response> check) {
        responseCheck = check;
        return this;
    }
}
