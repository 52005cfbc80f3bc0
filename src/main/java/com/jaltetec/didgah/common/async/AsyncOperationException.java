/*
 * Wraps a failed asynchronous operation as an exception carrying an HTTP status code, the raw
 * response body, a ServerError parsed from that body with Gson, and flags for no connection,
 * timeout and certificate failure. The string constructors treat the message as a possible JSON
 * body. The exception constructors either copy the fields of a nested AsyncOperationException or
 * read them from a Volley error through parseNetworkError.
 */
package com.jaltetec.didgah.common.async;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import app.http.HttpClient;

import java.io.Serializable;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

public class AsyncOperationException extends Exception {

    public int errorCode;
    public String responseBody;
    public String errorDescription;
    public ServerError serverError;
    public boolean isNoConnection;
    public boolean isTimeout;
    public boolean isCertificateError;
    public int exceptionType;

    public AsyncOperationException(String message) {
        super(message);

        responseBody = message;
        // -1 means no exception type was given, and getMessage then leaves the type line out.
        exceptionType = -1;

        // Any parse failure is swallowed and leaves serverError null.
        try {
            serverError = new Gson().fromJson(responseBody, ServerError.class);
        } catch (Exception ignored) {
        }
    }

    public AsyncOperationException(Exception exception) {
        this((exception.getMessage() + "\n" + Log.getStackTraceString(exception)));

        isTimeout = exception instanceof TimeoutError;
        exceptionType = -1;

        // Wrapping another AsyncOperationException copies its status, body, parsed error and flags
        // instead of reparsing, so nesting keeps the first network details; isTimeout is not
        // copied and comes only from the direct cause.
        if (exception instanceof AsyncOperationException) {
            AsyncOperationException operationException = (AsyncOperationException) exception;
            isNoConnection = operationException.isNoConnection;
            responseBody = operationException.responseBody;
            errorCode = operationException.errorCode;
            serverError = operationException.serverError;
            isCertificateError = operationException.isCertificateError;
        } else
            parseNetworkError(exception);
    }

    public AsyncOperationException(String message, int exceptionType) {
        super(message);

        this.responseBody = message;
        this.exceptionType = exceptionType;

        try {
            serverError = new Gson().fromJson(responseBody, ServerError.class);
        } catch (Exception ignored) {
        }
    }

    /**
     * Works like the single-argument exception constructor but keeps exceptionType, so getMessage
     * appends it when it is zero or more.
     */
    public AsyncOperationException(Exception exception, int exceptionType) {
        this((exception.getMessage() + "\n" + Log.getStackTraceString(exception)), exceptionType);

        isTimeout = exception instanceof TimeoutError;

        if (exception instanceof AsyncOperationException) {
            AsyncOperationException operationException = (AsyncOperationException) exception;
            isNoConnection = operationException.isNoConnection;
            responseBody = operationException.responseBody;
            errorCode = operationException.errorCode;
            serverError = operationException.serverError;
            isCertificateError = operationException.isCertificateError;
        } else
            parseNetworkError(exception);
    }

    private void parseNetworkError(Exception exception) {
        // Only a VolleyError is inspected below, so any other exception keeps the defaults.
        if (!(exception instanceof VolleyError)) return;

        Throwable cause = exception.getCause();
        // TLS and certificate failures are recognised from the Volley error's cause; the
        // description keeps only the text after the first colon, and a null message is caught by
        // the empty catch.
        if (cause instanceof SSLException
                || cause instanceof CertificateException
                || cause instanceof javax.security.cert.CertificateException
                || cause instanceof CertPathValidatorException) {
            isCertificateError = true;
            errorDescription = cause.getMessage();

            try {
                int index = errorDescription.indexOf(":");
                if (index >= 0)
                    errorDescription = errorDescription.substring(index + 1).trim();
            } catch (Exception ignored) {
            }
        }

        NetworkResponse networkResponse = ((VolleyError) exception).networkResponse;
        // Without a network response the status stays 0 and the body stays the constructor's
        // message.
        if (networkResponse == null)
            return;
        errorCode = networkResponse.statusCode;

        // A status equal to HttpClient.timeoutCode counts as no connection, and its body is not
        // parsed.
        if (errorCode == HttpClient.timeoutCode) {
            isNoConnection = true;
            return;
        }

        try {
            // The UTF-8 decoded bytes replace the message-based body before parsing; any failure
            // here is ignored.
            responseBody = new String(networkResponse.data, 0,
                    networkResponse.data.length, "UTF-8");
            serverError = new Gson().fromJson(responseBody, ServerError.class);
        } catch (Throwable ignored) {
        }
    }

    public <T> T getReturnValueAs(Class<T> returnClass) {
        if (serverError == null)
            return null;

        // returnValue is passed through Gson twice to rebuild it as returnClass.
        return new Gson().fromJson(new Gson().toJson(serverError.returnValue), returnClass);
    }

    @Override
    public String getMessage() {
        // With errorCode 404 and exceptionType 3 the result is "Error Code: 404", the base
        // message, the body if any, and "Exception type: 3", each on its own line.
        String errorCodeString = "Error Code: " + errorCode + "\n";
        String message = responseBody != null ? super.getMessage() + "\n" + responseBody : super.getMessage();
        String exceptionTypeString = exceptionType < 0 ? "" : "\nException type: " + exceptionType;
        return errorCodeString + message + exceptionTypeString;
    }

    public static class ServerError implements Serializable {

        public int type;
        public String referenceSoftwareGuid;
        public int referenceCode;
        public Object returnValue;
    }
}
