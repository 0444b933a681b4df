/*
 * Posts form parameters through OkGo and turns the JSON reply into either a typed bean or an
 * ErrorMsgException, offered as an RxJava Observable or as a main-thread callback. rxPost runs the
 * blocking request on subscription and reads "code" and "msg". On code 1 it parses the whole text
 * into the caller's class; any other outcome, including I/O and JSON failures, becomes one
 * ErrorMsgException with a translator attached. Every Observable passes through a transformer that
 * calls the overridable onTokenError hook for codes 101 and 700. post subscribes on the io
 * scheduler and delivers results to Callback on the Android main thread.
 */
package cn.ralvefen.commonlibrary.http.protocol;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.ralvefen.commonlibrary.http.ApiConstants;
import cn.ralvefen.commonlibrary.http.exception.DefaultErrorTranslator;
import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.exception.ErrorTranslator;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求格式:{@link #post(String, HttpParams, Class, Callback, ErrorTranslator)} <p>
 *
 */
public class HttpProtocol {
    private static final boolean LOG_REQUEST = true;           //打印网络请求的参数
    /**
     * Checked in rxPost's catch block, where the throwable text is logged in place of a reply that
     * never arrived or failed to parse.
     */
    private static final boolean LOG_RESPONSE = true;          //打印网络请求的响应结果

    public static final SimpleDateFormat API_DATE = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * serializeNulls only changes how objects are written. Parsing replies with fromJson is
     * unaffected.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final StringConvert CONVERT = new StringConvert();

    /**
     * Fallback translator that rxPost attaches when the caller passes null.
     */
    private ErrorTranslator mErrorTranslator = new DefaultErrorTranslator();


    /**
     * Blocks the calling thread until the reply arrives, and the returned Response must be closed
     * by the caller.
     */
    private Response syncPost(final String url, HttpHeaders headers, HttpParams params) throws IOException {
        PostRequest<String> post = OkGo.<String>post(url).headers(headers);
        Response response = post.params(params).execute();
        return response;
    }

    private String syncPostText(final String url, HttpHeaders headers, HttpParams params) throws Throwable {
        Response response = syncPost(url, headers, params);
        String text = CONVERT.convertResponse(response);
        response.close();
        return text;
    }

    /**
     * Maps the raw body straight onto clazz without looking at the code field.
     */
    private <T> T syncPostBean(final String url, HttpHeaders headers, HttpParams params, Class<T> clazz) throws Throwable {
        String text = syncPostText(url, headers, params);
        T bean = GSON.fromJson(text, clazz);

        return bean;
    }

    /**
     * RxJava方式
     *
     * @param url    请求地址
     * @param params 请求参数
     * @param clazz  解析Json的类型
     * @param <T>    T 泛型
     * @return Observable对象
     */
    protected <T> Observable<T> rxPost(final String url, final HttpHeaders headers, @Nullable final HttpParams params, final Class<T> clazz, final ErrorTranslator translator) {
        // Nothing is sent until subscription. Each subscriber triggers its own blocking request on
        // the thread that subscribes.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> e) throws Exception {
                // Taken from the "api_name" URL parameter. It is null when params is null or the
                // key is absent.
                final String api = getApiName(headers, params);
                logRequest(url, api, params);

                ErrorMsgException exception;
                // Set once code and msg have been read, so the catch block logs the throwable only
                // when the real reply was not already logged, for example on a failure inside
                // fromJson.
                boolean logged = false;
                try {

                    String text = syncPostText(url, headers, params);

                    // JSONObject, getInt and getString throw when the text is not an object or a
                    // key is missing. The catch below turns that into ERROR_NETWORK.
                    JSONObject json = new JSONObject(text);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    logged = true;
                    logResponse(url, api, text);

                    if (code == ApiConstants.ERROR_SUCCESS) {
                        Log.i("33333333333333   ", text);
                        // clazz is matched against the whole reply object, including code and msg,
                        // not against a sub-field of it.
                        T t = GSON.fromJson(text, clazz);
                        e.onNext(t);
                        e.onComplete();
                        // Returning here keeps the error emission below from running. On every
                        // other path exception is assigned, which the compiler requires before it
                        // is used.
                        return;
                    } else {
                        // Example: api "login" with code -2 and an empty msg gives the message
                        // "api=login,code=-2".
                        if (TextUtils.isEmpty(msg)) {
                            exception = new ErrorMsgException("api=" + api + ",code=" + code, code);
                        } else {
                            exception = new ErrorMsgException(msg, code);
                        }
                    }

                } catch (Throwable throwable) {
                    if (LOG_RESPONSE && !logged) {
                        logResponse(url, api, throwable.toString());
                    }

                    // Any Throwable from the request, body conversion or JSON/GSON parsing ends
                    // here with code -234, and the original is kept as the cause. Example: a
                    // timeout on api "login" gives a message beginning "api=login," followed by
                    // the timeout's own message.
                    exception = new ErrorMsgException(ApiConstants.ERROR_NETWORK, "api=" + api + "," + throwable.getMessage(), throwable);
                }

                // With the default translator, getMessage() on that timeout reads
                // "接口异常,api=login,..." because the -234 label is put in front.
                exception.setTranslator(translator != null ? translator : mErrorTranslator);
                // Calling onError on a disposed emitter would hand the error to
                // RxJavaPlugins.onError. Calling onComplete there does nothing instead.
                if (!e.isDisposed()) {
                    e.onError(exception);
                } else {
                    e.onComplete();
                }
            }
        }).compose(this.<T>onTokenError(clazz));
    }

    /**
     * Same request with no extra headers.
     */
    protected <T> Observable<T> rxPost(final String url, @Nullable final HttpParams params, final Class<T> clazz, final ErrorTranslator translator) {
        return rxPost(url, null, params, clazz, translator);
    }

    /**
     * A null translator makes rxPost fall back to mErrorTranslator.
     */
    protected <T> Observable<T> rxPost(final String url, @Nullable final HttpParams params, final Class<T> clazz) {
        return rxPost(url, params, clazz, null);
    }

    /**
     * doOnError only adds a side effect, and the same throwable still reaches the subscriber after
     * the hook runs.
     */
    private <T> ObservableTransformer<T, T> onTokenError(final Class<T> clazz) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream.doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ErrorMsgException) {
                            ErrorMsgException em = (ErrorMsgException) throwable;
                            // Token 失效
                            if (em.getCode() == 101 || em.getCode() == 700) {
                                // Runs on the thread that emitted the error, which is the io
                                // thread when reached through post, before observeOn moves
                                // delivery to the main thread.
                                LogPlus.e("token错误");
                                onTokenError(em);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Hook for subclasses, called for codes 101 and 700 before the error reaches the subscriber.
     * It does nothing by default.
     */
    protected void onTokenError(ErrorMsgException em) {
    }

    /**
     * When used through post, both methods are called on the Android main thread.
     */
    public interface Callback<T> {
        void onSuccess(T t);

        void onFailed(int code, ErrorMsgException e);
    }

    /**
     * Subscribes right away and keeps no Disposable, so nothing returned here can cancel the
     * request.
     */
    protected <T> void post(String url, @Nullable HttpParams params, Class<T> clazz, @android.support.annotation.NonNull final Callback<T> callback, ErrorTranslator translator) {
        rxPost(url, params, clazz, translator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        // Exceptions from the callback are printed and swallowed, so they never
                        // turn into an Rx error or reach onFailed.
                        try {
                            callback.onSuccess(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();

                        // The cast relies on rxPost's subscribe only ever calling onError with an
                        // ErrorMsgException.
                        ErrorMsgException em = (ErrorMsgException) e;
                        try {
                            callback.onFailed(em.getCode(), em);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected <T> void post(String url, @Nullable HttpParams params, Class<T> clazz, @android.support.annotation.NonNull final Callback<T> callback) {
        post(url, params, clazz, callback, null);
    }

    /**
     * urlParamsMap holds a list of values per key, and the first "api_name" value is taken. Any
     * exception, such as null params or a missing key, leaves null.
     */
    protected String getApiName(HttpHeaders headers, HttpParams params) {
        String api = null;
        try {
            api = params.urlParamsMap.get("api_name").get(0);
        } catch (Exception e) {
        }
        return api;
    }

    /**
     * Writes url, api name and reply text as three lines in a single LogPlus.i entry.
     */
    private void logResponse(String url, String apiName, String responseJson) {
        StringBuilder sb = new StringBuilder();
        sb.append("【RESPONSE】url=").append(url).append("\n");
        sb.append("【RESPONSE】api=").append(apiName).append("\n");
        sb.append("【RESPONSE】response=").append(StringUtil.decode(responseJson));

        LogPlus.i(sb.toString());
    }

    private void logRequest(String url, String apiName, HttpParams params) {
        StringBuilder sb = new StringBuilder();
        sb.append("【REQUEST】url=").append(url).append("\n");
        sb.append("【REQUEST】api=").append(apiName).append("\n");
        // String.valueOf prints "null" for absent params instead of throwing.
        sb.append("【REQUEST】request=").append(StringUtil.decode(String.valueOf(params)));

        LogPlus.i(sb.toString());
    }
}
