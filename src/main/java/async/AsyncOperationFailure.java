/*
 * Turns a failed operation into an exception that records the HTTP status, the response body, a
 * server error parsed from that body as JSON, and flags for expiry, timeouts and certificate
 * problems. The copying constructor fills these either from another AsyncOperationFailure or from
 * a Volley error's cause and network response. getMessage then joins the status, the message and
 * the body into one report.
 */
package async;

import android.util.Log;

import com.jaltetec.didgah.common.async.AsyncOperationException;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import app.http.HttpClient;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import json.JsonHelper;

public final class AsyncOperationFailure extends Exception {

    public String body;
    public AsyncOperationException.ServerError serverError;
    public int errorCode;
    public boolean expired;
    public boolean networkError;
    public boolean certificateError;
    public String certificateMessage;
    public final int exceptionType;

    public AsyncOperationFailure(String body, int exceptionType) {
        super(body);
        this.body = body;
        this.exceptionType = exceptionType;
        // Any parse failure, including text that is not JSON, leaves serverError null and
        // construction still succeeds.
        try {
            this.serverError = new JsonHelper().fromJson(AsyncOperationException.ServerError.class, this.body);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final String getMessage() {
        String message = "Error Code: " + this.errorCode + "\n";
        // super.getMessage() keeps the text given at construction, while body may since have been
        // replaced by a response body, so both are printed.
        message += this.body != null ? super.getMessage() + "\n" + this.body : super.getMessage();
        // A negative exceptionType, such as the -1 set by the copying constructor, adds no type
        // line.
        message += this.exceptionType < 0 ? "" : "\nException type: " + this.exceptionType;

        return message;
    }

    public AsyncOperationFailure(Exception e) {
        // The message plus the stack trace become the first body, which is also parsed once for a
        // server error.
        this(e.getMessage() + "\n" + Log.getStackTraceString(e), -1);
        // Only a Volley timeout counts as a network error; the copy branch below does not carry
        // over networkError or certificateMessage.
        this.networkError = e instanceof TimeoutError;
        if (e instanceof AsyncOperationFailure) {
            AsyncOperationFailure failure = (AsyncOperationFailure) e;
            this.expired = failure.expired;
            this.body = failure.body;
            this.errorCode = failure.errorCode;
            this.serverError = failure.serverError;
            this.certificateError = failure.certificateError;
            return;
        }
        if (e instanceof VolleyError) {
            Throwable cause = e.getCause();
            // SSL errors, path validation errors and both the java.security and javax.security
            // certificate exceptions are all treated as certificate problems.
            if (cause instanceof SSLException || cause instanceof CertificateException || cause instanceof javax.security.cert.CertificateException || cause instanceof CertPathValidatorException) {
                this.certificateError = true;
                this.certificateMessage = cause.getMessage();
                if (this.certificateMessage != null) {
                    try {
                        // Only the text after the first colon is kept, so "X: bad chain" becomes
                        // "bad chain"; a message without a colon stays whole.
                        int index = this.certificateMessage.indexOf(":");
                        if (index >= 0) {
                            this.certificateMessage = this.certificateMessage.substring(index + 1).trim();
                        }
                    } catch (Exception ignored) {
                        // ignored
                    }
                }
            }
            NetworkResponse response = ((VolleyError) e).networkResponse;
            if (response != null) {
                this.errorCode = response.statusCode;
                // A status equal to HttpClient.timeoutCode marks the failure expired and skips
                // reading the response body.
                if (this.errorCode == HttpClient.timeoutCode) {
                    this.expired = true;
                    return;
                }
                try {
                    // If decoding fails, for example on null data, the earlier body stays; if only
                    // parsing fails, the constructor's serverError stays.
                    this.body = new String(response.data, StandardCharsets.UTF_8);
                    this.serverError = new JsonHelper().fromJson(AsyncOperationException.ServerError.class, this.body);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The server error's return value rebuilt as the given class, through JSON; null when no
     * server error was parsed.
     */
    public <T> T getReturnValueAs(Class<T> returnClass) {
        if (serverError == null)
            return null;
        // Writing returnValue out as JSON and reading it back converts it to returnClass, whatever
        // type it was first parsed into.
        return new JsonHelper().fromJson(returnClass, new JsonHelper().toJson(serverError.returnValue));
    }
}
